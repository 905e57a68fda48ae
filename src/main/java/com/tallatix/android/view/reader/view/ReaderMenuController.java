/*
 * Builds and runs the overlay UI that a BookActivity shows over the page: a bottom menu bar, a top
 * bar, a side handle, the panels the bars open (brightness, font, theme, jump to position, more
 * settings, music channels) and several modal dialogs (chapter end, sharing, font list, retry,
 * exit). showMenu builds the three bars only when bottomMenuPopup is null, and hideMenu dismisses
 * and nulls every popup, so each showMenu after a hideMenu rebuilds them with the current theme
 * and screen size. Each panel opened through showPopup is stored in the single musicPopup slot,
 * and menuState records which one is open (5 means music). The static helpers take the controller
 * as their first argument and read or write its package-private fields. A theme index picks rows
 * of the ThemeConfig tables: night mode forces row 6, and a day index of 6 or more falls back to
 * 0.
 */
package com.tallatix.android.view.reader.view;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.db.FontStore;
import com.tallatix.android.common.db.SongStore;
import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.CancelClickListener;
import com.tallatix.android.common.util.CancelKeyListener;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.model.Book;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.model.RewardInfo;
import com.tallatix.android.model.SongItem;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.browser.BrowserLauncher;
import com.tallatix.android.view.dialog.BrightnessSyncDialog;
import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.reader.BookActivity;
import com.tallatix.android.view.reader.view.adapter.FontListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also serves as the click listener for the channel labels in the music panel, where each label's
 * view id is its key in channelMap and channelViewMap.
 */
public final class ReaderMenuController implements View.OnClickListener {
	/**
	 * Static, and replaced by every showShareDialog call, so it always refers to the bind button
	 * of the most recently built share dialog.
	 */
	public static Button bindWeiboButton;
	/**
	 * Ribbon image in the top bar, visible only while the current page is bookmarked; showMenu
	 * sets its first state and refreshProgress keeps it in step.
	 */
	private ImageView markHighlightView;
	private ImageView musicPauseButton;
	private TextView songNameText;
	/**
	 * Loading row of the music panel; onClick shows it while a new channel is starting with the
	 * list collapsed, and updateMusicState hides it.
	 */
	LinearLayout musicLoadingLayout;
	LinearLayout songNameLayout;
	private LinearLayout otherChannelLayout;
	private RelativeLayout otherChannelRelative;
	ImageView musicCloseImage;
	/**
	 * Null until showMusicDialog first runs; updateMusicState does nothing while it is null.
	 */
	private View musicView;
	private LinearLayout duomiLayout;
	ImageView loopModeImage;
	/**
	 * Rotates the close arrow a half turn over 150 ms and keeps the end state (fillAfter), so the
	 * arrow shows whether the channel list is open; collapseAnimation turns it back.
	 */
	Animation expandAnimation;
	Animation collapseAnimation;
	/**
	 * Rebuilt with each music panel around its horizontal scroll view; onClick sends it message 1
	 * when the channel list expands.
	 */
	Handler musicHandler;
	PopupWindow tipPopup;
	TextView tipText;
	/**
	 * Range 0 to 10000, so progress is in hundredths of a percent of the whole book; 37.25% is
	 * 3725.
	 */
	SeekBar jumpSeekBar;
	/**
	 * Chapter of the page shown when the jump panel opened, or of the latest page unless the user
	 * has jumped (see refreshProgress).
	 */
	ChapterContent currentChapter;
	private PopupWindow bottomMenuPopup;
	View bottomMenuView;
	private PopupWindow topMenuPopup;
	View topMenuView;
	private PopupWindow floatingButtonPopup;
	ImageView floatingButton;
	/**
	 * Holds whichever panel showPopup opened last, not only the music panel; isMenuShowing and
	 * hideMenu treat it as the open panel.
	 */
	PopupWindow musicPopup;
	PopupWindow colorPickerPopup;
	private BrowserLauncher browserView;
	Dialog chapterEndDialog;
	Dialog settingsDialog;
	BookActivity bookActivity = null;
	/**
	 * Pixel heights set by showMenu and zero before it runs; panels use them as their y offset
	 * above the bottom bar or below the top bar.
	 */
	int bottomBarHeight = 0;
	int topBarHeight = 0;
	/**
	 * Set by showMenu before createMenuBackground runs; that method needs it to be non-zero,
	 * because a bitmap cannot be created with zero width.
	 */
	private int screenWidth = 0;
	/**
	 * -1 until a panel is chosen; 5 marks the music panel for toggleMusicMenu, hideMenu and
	 * isMusicShowing.
	 */
	int menuState = -1;
	public boolean browserFlag = true;
	/**
	 * Indexed directly by the flip mode setting, so that setting must be 0 or 1.
	 */
	final String[] flipModeNames = {"仿真翻页", "平滑翻页"};
	/**
	 * Entry 1 is shown when the landscape setting is on, entry 0 otherwise.
	 */
	final String[] orientationNames = {"竖屏阅读", "横屏阅读"};
	/**
	 * Cleared each time the theme panel opens.
	 */
	boolean themeChanged = false;
	/**
	 * Text color used for the user name in the top bar when the resolved theme is 5; every other
	 * theme uses the reader's text color.
	 */
	private int userNameColor = -5987164;
	boolean shareFlag = false;
	/**
	 * Set by toggleMusicMenu when another panel is dismissed to make way for music, and cleared by
	 * hideMenu; the panel dismiss listener is built with this controller.
	 */
	boolean switchPanelOnDismiss = false;
	/**
	 * True while every channel label is shown; when false only the selected label is visible and
	 * the song name row can show.
	 */
	boolean musicListExpanded = false;
	/**
	 * Rebuilt from SongStore.getAll on each showMusicDialog.
	 */
	private List musicChannelList = null;
	/**
	 * Maps dense indexes 0..n-1 to the SongItems with a non-empty channel; channelViewMap holds
	 * the label for each same index, and the index is also the label's view id.
	 */
	Map channelMap = null;
	Map channelViewMap = null;
	boolean fontChanged = false;
	/**
	 * ThemeConfig row for the music panel, resolved in showMusicDialog and reused by
	 * updateMusicState and onClick.
	 */
	int themeIndex = 0;
	/**
	 * View id of the channel label last clicked, -1 before any click; clicking the same id again
	 * does not restart playback.
	 */
	public int lastChannelId = -1;
	/**
	 * True while the selected channel is "mymusic"; it decides whether duomiLayout is shown.
	 */
	private boolean hasMyMusic = false;
	/**
	 * Only showMusicDialog sets this, and only to true, so once any empty channel has been filled
	 * with the book's sound channel it stays true for later builds of the panel.
	 */
	boolean hasDefaultChannel = false;
	/**
	 * 0 while the pause icon shows (playing) and 1 while the play icon shows; showMusicDialog and
	 * updateMusicState share this encoding.
	 */
	private int playState = 1;
	boolean moreSettingPending = false;
	public boolean pageFlag = false;
	/**
	 * Overwritten for each song in showMusicDialog, so afterwards it holds the measured name width
	 * of the last entry in the list.
	 */
	int channelTextWidth = 0;
	BrightnessSyncDialog brightnessSyncDialog = null;
	/**
	 * Set by markJumpedByUser and cleared when the jump panel opens; while true, refreshProgress
	 * keeps currentChapter as it is.
	 */
	boolean jumpUserFlag = false;
	/**
	 * Raised while refreshProgress writes the seek bar and lowered again before it returns.
	 */
	boolean seekChangedFlag = false;
	float progressX = 0.0F;
	float progressY = 0.0F;
	/**
	 * The two slides move the bookmark ribbon between 48 dp above its place and its place;
	 * toggleBookmark attaches listeners to them.
	 */
	TranslateAnimation slideInAnimation;
	TranslateAnimation slideOutAnimation;

	/**
	 * Only the bookmark slides are built here; bars, panels and dialogs are built on demand by the
	 * show methods. Each slide covers 48 dp in 200 ms.
	 */
	public ReaderMenuController(BookActivity bookActivity) {
		this.bookActivity = bookActivity;
		slideInAnimation = new TranslateAnimation(0.0F, 0.0F, (-AppUtil.dipToPx(48F)), 0.0F);
		slideInAnimation.setDuration(200L);
		slideOutAnimation = new TranslateAnimation(0.0F, 0.0F, 0.0F, (-AppUtil.dipToPx(48F)));
		slideOutAnimation.setDuration(200L);
	}

	/**
	 * Dismisses and forgets the current tip; with no tip open it does nothing, so it can be called
	 * at any time.
	 */
	static void dismissTipPopup(ReaderMenuController controller) {
		if (controller.tipPopup != null) {
			controller.tipPopup.dismiss();
			controller.tipPopup = null;
		}
	}

	/**
	 * The new window replaces whatever musicPopup referred to, and its y offset is scaled to two
	 * thirds: offsetY 141 gives (141 << 1) / 3 = 282 / 3 = 94 px. The window is anchored to the
	 * reader view and gets a MenuDismissListener bound to this controller.
	 */
	private void showPopup(View view, int resource, int gravity, int offsetX, int offsetY) {
		musicPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		musicPopup.setAnimationStyle(resource);
		musicPopup.showAtLocation(bookActivity.getReaderView(), gravity, offsetX, (offsetY << 1) / 3);
		musicPopup.update();
		// Set after showAtLocation, so it covers later dismissals of this window only.
		musicPopup.setOnDismissListener(new MenuDismissListener(this));
	}

	/**
	 * Package-level access to the private toggle setter, for code outside this class that must
	 * update a toggle drawn here.
	 */
	static void updateToggleButton(Button button, boolean flag) {
		setToggleButton(button, flag);
	}

	static void updateToggleImageButton(ImageButton imagebutton, boolean flag) {
		setToggleImageButton(imagebutton, flag);
	}

	/**
	 * Adds or removes a bookmark on the current page and slides the ribbon view in or out; it does
	 * nothing while bookmarkAnimating is set. updateBookmark(true) removes the mark and
	 * updateBookmark(false) adds it, and each branch redraws the pages. With a null view there is
	 * no animation, so bookmarkAnimating is cleared at once; with a view, the flag is left for the
	 * attached animation listener. Exceptions are printed and the toggle is abandoned.
	 */
	static void toggleBookmark(ReaderMenuController controller, View view) {
		try {
			if (!controller.bookActivity.bookmarkAnimating) {
				if (controller.bookActivity.getBookManager().getPageController().isBookmarked()) {
					EventLogger.INSTANCE.logEvent("[READ-MENUON-BOOKMARK-DEL]", false);
					if (view != null) {
						// The listener is attached before the animation starts, so it receives the
						// end of this slide, and the remove listener is given the view.
						controller.slideOutAnimation.setAnimationListener(new BookmarkRemoveAnimationListener(controller, view));
						controller.bookActivity.getBookManager().updateBookmark(true);
						view.startAnimation(controller.slideOutAnimation);
						controller.bookActivity.refreshPages(false);
					} else {
						controller.bookActivity.getBookManager().updateBookmark(true);
						controller.bookActivity.refreshPages(false);
						controller.bookActivity.bookmarkAnimating = false;
					}
				} else {
					EventLogger.INSTANCE.logEvent("[READ-MENUON-BOOKMARK-ADD]", false);
					if (view != null) {
						controller.slideInAnimation.setAnimationListener(new ReaderAnimationListener(controller));
						controller.bookActivity.getBookManager().updateBookmark(false);
						// Stops any slide-out still running and makes the view visible before it
						// slides in, so the ribbon appears from above instead of staying hidden.
						view.clearAnimation();
						view.setVisibility(View.VISIBLE);
						view.startAnimation(controller.slideInAnimation);
						controller.bookActivity.refreshPages(false);
					} else {
						controller.bookActivity.getBookManager().updateBookmark(false);
						controller.bookActivity.refreshPages(false);
						controller.bookActivity.bookmarkAnimating = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Replaces tipPopup with a new non-focusable tip showing text; dismissTipPopup closes it.
	 * Because the window is not focusable, the reader keeps key input while the tip is up.
	 */
	static void showTip(ReaderMenuController controller, String text, int x, int y) {
		View view = View.inflate(controller.bookActivity, R.layout.dialog_show_layout, null);
		controller.tipText = (TextView) view.findViewById(R.id.dialog_show_layout_tv);
		controller.tipText.setText(text);
		controller.tipPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		controller.tipPopup.setFocusable(false);
		controller.tipPopup.setAnimationStyle(R.style.menubar_anim);
		// x and y are measured from the bottom-right corner of the reader view.
		controller.tipPopup.showAtLocation(controller.bookActivity.getReaderView(), Gravity.BOTTOM | Gravity.RIGHT, x, y);
		controller.tipPopup.update();
	}

	/**
	 * Draws a screen-wide bar background of the given height. Night mode fills it with
	 * readerBackgrounds[6][0] used as a color, themes 0 to 4 tile readerBackgrounds[theme][0] used
	 * as a drawable resource, and theme 5 or above fills with readerBackgrounds[5][0] as a color,
	 * so the table mixes colors and resource ids by row. The caller owns the returned bitmap.
	 */
	final Bitmap createMenuBackground(int height) {
		Bitmap bitmap = Bitmap.createBitmap(screenWidth, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// Starts from a fully transparent bitmap so any part left undrawn stays see-through.
		canvas.drawColor(0, PorterDuff.Mode.CLEAR);
		if (bookActivity.getSettings().isNightMode()) {
			Paint paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint1.setTextAlign(Paint.Align.LEFT);
			paint1.setColor(ThemeConfig.readerBackgrounds[6][0]);
			canvas.drawRect(0.0F, 0.0F, screenWidth, height, paint1);
		} else {
			int theme = bookActivity.getSettings().getThemeIndex();
			if (theme < 5) {
				// tile the theme texture over the whole bar
				Bitmap bitmap1 = BitmapFactory.decodeResource(bookActivity.getResources(), ThemeConfig.readerBackgrounds[theme][0]);
				int tileWidth = bitmap1.getWidth();
				int tileHeight = bitmap1.getHeight();
				// One extra column and row cover the remainder: a 720 px bar with 100 px tiles
				// needs 720 / 100 + 1 = 8 columns, and the last is clipped at 800.
				int columns = screenWidth / tileWidth + 1;
				int rows = height / tileHeight + 1;
				for (int row = 0; row < rows; row++) {
					for (int column = 0; column < columns; column++) {
						canvas.drawBitmap(bitmap1, tileWidth * column, row * tileHeight, null);
					}
				}

				// The tiles are already copied into the result, so the decoded texture can be
				// freed.
				if (bitmap1 != null)
					bitmap1.recycle();
			} else {
				Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(ThemeConfig.readerBackgrounds[5][0]);
				canvas.drawRect(0.0F, 0.0F, screenWidth, height, paint);
			}
		}
		return bitmap;
	}

	/**
	 * Null buttons are ignored; the background shows the on or off state.
	 */
	private static void setToggleButton(Button button, boolean flag)
	{
		if(button != null)
		{
			if(flag)
				button.setBackgroundResource(R.drawable.btn_toggle_on_n);
			else
				button.setBackgroundResource(R.drawable.btn_toggle_off);
		}
	}

	private static void setToggleImageButton(ImageButton imagebutton, boolean flag)
	{
		if(imagebutton != null)
		{
			if(flag)
				imagebutton.setImageResource(R.drawable.btn_toggle_on);
			else
				imagebutton.setImageResource(R.drawable.btn_toggle_off);
		}
	}

	/**
	 * Replaces the label container's layout params with new ones that carry only the given rule,
	 * and only while there are fewer than 3 channels; with 3 or more the layout is left as it is.
	 */
	final void setOtherChannelRule(int rule) {
		if(channelMap.size() < 3) {
			RelativeLayout.LayoutParams layoutparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutparams.addRule(rule);
			otherChannelRelative.setLayoutParams(layoutparams);
		}
	}

	/**
	 * Opens the brightness panel above the first bottom button, styled from the resolved theme row
	 * (6 in night mode). Night and day brightness are stored as separate settings, and the seek
	 * bar edits whichever one is active. The night mode toggle listener gets the button, the whole
	 * view and the bar, so it can restyle and reload the bar when the mode flips.
	 */
	static void showBrightnessDialog(ReaderMenuController controller) {
		EventLogger.INSTANCE.logEvent("[READ-MENUON-BRIGHTNESS]", false);
		View view = View.inflate(controller.bookActivity, R.layout.dialog_brightness_layout, null);
		LinearLayout background = (LinearLayout) view.findViewById(R.id.dialog_brightness_layout_bg);
		int theme;
		if (controller.bookActivity.getSettings().isNightMode()) {
			theme = 6;
		} else {
			theme = controller.bookActivity.getSettings().getThemeIndex();
			if (theme >= 6) {
				theme = 0;
			}
		}
		background.setBackgroundResource(ThemeConfig.dialogBackgrounds[theme][0]);
		((LinearLayout) view.findViewById(R.id.dialog_brightness_layout_bg_sb))
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[theme][2]);
		((ImageView) view.findViewById(R.id.dialog_brightness_layout_sb_small))
				.setImageResource(ThemeConfig.brightnessIcons[theme][0]);
		((ImageView) view.findViewById(R.id.dialog_brightness_layout_sb_big))
				.setImageResource(ThemeConfig.brightnessIcons[theme][1]);
		SeekBar bar = (SeekBar) view.findViewById(R.id.dialog_brightness_layout_sb);
		// The bar runs 0..95 and maps to brightness 5..100 by an offset of 5, so brightness 60
		// shows as progress 55 and the screen cannot be set below 5.
		bar.setMax(95);
		if (controller.bookActivity.getSettings().isNightMode()) {
			bar.setProgress(controller.bookActivity.getSettings().getNightBrightness() - 5);
		} else {
			bar.setProgress(controller.bookActivity.getSettings().getBrightness() - 5);
		}
		bar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(controller, bar));
		((TextView) view.findViewById(R.id.dialog_brightness_layout_tv_nightmode))
				.setTextColor(ThemeConfig.buttonTextColors[theme][0]);
		((LinearLayout) view.findViewById(R.id.dialog_brightness_layout_bg_bn))
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[theme][2]);
		Button button = (Button) view.findViewById(R.id.dialog_brightness_layout_btn);
		setToggleButton(button, controller.bookActivity.getSettings().isNightMode());
		button.setOnClickListener(new NightModeClickListener(controller, button, view, bar));
		((ImageView) view.findViewById(R.id.dialog_brightness_layout_angle))
				.setImageResource(ThemeConfig.dialogBackgrounds[theme][1]);
		// The x offset puts the panel near the first of five bottom buttons, at one tenth of the
		// width less 22 dp.
		controller.showPopup(view, R.style.BookActivity_DialogBrightnessAnimation, Gravity.BOTTOM | Gravity.LEFT,
				AppUtil.getScreenWidth() / 10 - (int) (22.0F * controller.bookActivity.getScreenInfo().density), controller.bottomBarHeight);
	}

	/**
	 * Opens the font panel: size buttons, a font change button and three line spacing choices, all
	 * styled from the resolved theme row. Font size stays between 13 and 32: the smaller button
	 * works only above 13 and the larger only below 32, and a disabled button is drawn at alpha
	 * 102 of 255. The size and spacing listeners get the sibling buttons so they can update the
	 * enabled and selected looks together.
	 */
	static void showFontDialog(ReaderMenuController controller) {
		EventLogger.INSTANCE.logEvent("[READ-MENUON-FONT]", false);
		View view = View.inflate(controller.bookActivity, R.layout.dialog_font_layout, null);
		int theme;
		if (controller.bookActivity.getSettings().isNightMode()) {
			theme = 6;
		} else {
			theme = controller.bookActivity.getSettings().getThemeIndex();
			if (theme >= 6) {
				theme = 0;
			}
		}
		view.findViewById(R.id.dialog_font_layout_bg)
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[theme][0]);
		ImageButton smallerButton = (ImageButton) view.findViewById(R.id.dialog_font_layout_btn_font_small);
		ImageButton largerButton = (ImageButton) view.findViewById(R.id.dialog_font_layout_btn_font_large);
		smallerButton.setBackgroundDrawable(AppUtil.createStateDrawable(controller.bookActivity, ThemeConfig.buttonBackgrounds[theme]));
		smallerButton.setImageDrawable(AppUtil.createStateDrawable(controller.bookActivity, ThemeConfig.fontSmallIcons[theme]));
		smallerButton.setOnClickListener(new FontSizeDecreaseListener(controller, largerButton, smallerButton));
		largerButton.setBackgroundDrawable(AppUtil.createStateDrawable(controller.bookActivity, ThemeConfig.buttonBackgrounds[theme]));
		largerButton.setImageDrawable(AppUtil.createStateDrawable(controller.bookActivity, ThemeConfig.fontLargeIcons[theme]));
		largerButton.setOnClickListener(new FontSizeIncreaseListener(controller, largerButton, smallerButton));
		int fontSize = controller.bookActivity.getSettings().getFontSize();
		// Both the background and the icon are dimmed, because the state drawables are separate
		// objects.
		if (fontSize > 13) {
			smallerButton.getBackground().setAlpha(255);
			smallerButton.getDrawable().setAlpha(255);
			smallerButton.setEnabled(true);
		} else {
			smallerButton.getBackground().setAlpha(102);
			smallerButton.getDrawable().setAlpha(102);
			smallerButton.setEnabled(false);
		}
		if (fontSize < 32) {
			largerButton.getBackground().setAlpha(255);
			largerButton.getDrawable().setAlpha(255);
			largerButton.setEnabled(true);
		} else {
			largerButton.getBackground().setAlpha(102);
			largerButton.getDrawable().setAlpha(102);
			largerButton.setEnabled(false);
		}
		Button changeButton = (Button) view.findViewById(R.id.dialog_font_layout_btn_font_change);
		changeButton.setBackgroundDrawable(AppUtil.createStateDrawable(controller.bookActivity, ThemeConfig.buttonBackgrounds[theme]));
		changeButton.setTextColor(ThemeConfig.buttonTextColors[theme][0]);
		changeButton.setOnTouchListener(new FontTextColorTouchListener(changeButton, theme));
		changeButton.setOnClickListener(new ChangeFontClickListener(controller));
		Button lineSpace0Button = (Button) view.findViewById(R.id.dialog_font_layout_btn_linespace0);
		Button lineSpace1Button = (Button) view.findViewById(R.id.dialog_font_layout_btn_linespace1);
		Button lineSpace2Button = (Button) view.findViewById(R.id.dialog_font_layout_btn_linespace2);
		// Column 1 of lineSpaceBackgrounds is the selected look and column 0 the normal one; an
		// unknown spacing value is drawn as if spacing 0 were selected.
		switch (controller.bookActivity.getSettings().getLineSpacing()) {
			case 0:
				lineSpace0Button.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[theme][0][1]);
				lineSpace1Button.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[theme][1][0]);
				lineSpace2Button.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[theme][2][0]);
				break;
			case 1:
				lineSpace0Button.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[theme][0][0]);
				lineSpace1Button.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[theme][1][1]);
				lineSpace2Button.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[theme][2][0]);
				break;
			case 2:
				lineSpace0Button.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[theme][0][0]);
				lineSpace1Button.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[theme][1][0]);
				lineSpace2Button.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[theme][2][1]);
				break;
			default:
				lineSpace0Button.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[theme][0][1]);
				lineSpace1Button.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[theme][1][0]);
				lineSpace2Button.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[theme][2][0]);
				break;
		}
		lineSpace0Button.setOnClickListener(new LineSpacingOneListener(controller, lineSpace0Button, theme, lineSpace1Button, lineSpace2Button));
		lineSpace1Button.setOnClickListener(new LineSpacingTwoListener(controller, lineSpace0Button, theme, lineSpace1Button, lineSpace2Button));
		lineSpace2Button.setOnClickListener(new LineSpacingThreeListener(controller, lineSpace0Button, theme, lineSpace1Button, lineSpace2Button));
		((ImageView) view.findViewById(R.id.dialog_font_layout_angle))
				.setImageResource(ThemeConfig.dialogBackgrounds[theme][1]);
		// x is three tenths of the width less 86 dp: width 1080 at density 3 gives 324 - 258 = 66
		// px.
		controller.showPopup(view, R.style.BookActivity_DialogFontAnimation, Gravity.BOTTOM | Gravity.LEFT,
				AppUtil.getScreenWidth() * 3 / 10 - (int) (86.0F * controller.bookActivity.getScreenInfo().density), controller.bottomBarHeight);
	}

	/**
	 * Opens the theme panel with six theme buttons sharing one listener that is given all six
	 * buttons and the view. In day mode the current theme's button gets the selection frame; in
	 * night mode none is framed and all six icons are drawn at alpha 127 of 255. themeChanged is
	 * cleared so the listener can record whether this visit changed the theme.
	 */
	static void showThemeDialog(ReaderMenuController controller) {
		EventLogger.INSTANCE.logEvent("[READ-MENUON-THEME]", false);
		View view = View.inflate(controller.bookActivity, R.layout.dialog_theme_layout, null);
		int theme;
		if (controller.bookActivity.getSettings().isNightMode()) {
			theme = 6;
		} else {
			theme = controller.bookActivity.getSettings().getThemeIndex();
			if (theme >= 6) {
				theme = 0;
			}
		}
		view.findViewById(R.id.dialog_theme_layout_bg)
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[theme][0]);
		ImageButton themeButton0 = (ImageButton) view.findViewById(R.id.dialog_theme_layout_ib_0);
		ImageButton themeButton1 = (ImageButton) view.findViewById(R.id.dialog_theme_layout_ib_1);
		ImageButton themeButton2 = (ImageButton) view.findViewById(R.id.dialog_theme_layout_ib_2);
		ImageButton themeButton3 = (ImageButton) view.findViewById(R.id.dialog_theme_layout_ib_3);
		ImageButton themeButton4 = (ImageButton) view.findViewById(R.id.dialog_theme_layout_ib_4);
		ImageButton themeButton5 = (ImageButton) view.findViewById(R.id.dialog_theme_layout_ib_5);
		if (!controller.bookActivity.getSettings().isNightMode()) {
			switch (controller.bookActivity.getSettings().getThemeIndex()) {
				case 0:
					themeButton0.setBackgroundResource(R.drawable.book_theme_sellect);
					break;
				case 1:
					themeButton1.setBackgroundResource(R.drawable.book_theme_sellect);
					break;
				case 2:
					themeButton2.setBackgroundResource(R.drawable.book_theme_sellect);
					break;
				case 3:
					themeButton3.setBackgroundResource(R.drawable.book_theme_sellect);
					break;
				case 4:
					themeButton4.setBackgroundResource(R.drawable.book_theme_sellect);
					break;
				case 5:
					themeButton5.setBackgroundResource(R.drawable.book_theme_sellect);
					break;
				default:
					break;
			}
		}
		if (controller.bookActivity.getSettings().isNightMode()) {
			themeButton0.getDrawable().setAlpha(127);
			themeButton1.getDrawable().setAlpha(127);
			themeButton2.getDrawable().setAlpha(127);
			themeButton3.getDrawable().setAlpha(127);
			themeButton4.getDrawable().setAlpha(127);
			themeButton5.getDrawable().setAlpha(127);
		}
		controller.themeChanged = false;
		ThemeClickListener themeListener = new ThemeClickListener(controller, themeButton0, themeButton1, themeButton2,
				themeButton3, themeButton4, themeButton5, view);
		themeButton0.setOnClickListener(themeListener);
		themeButton1.setOnClickListener(themeListener);
		themeButton2.setOnClickListener(themeListener);
		themeButton3.setOnClickListener(themeListener);
		themeButton4.setOnClickListener(themeListener);
		themeButton5.setOnClickListener(themeListener);
		view.findViewById(R.id.dialog_theme_angle)
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[theme][1]);
		controller.showPopup(view, R.style.BookActivity_DialogLooKOverAnimation, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, controller.bottomBarHeight);
	}

	/**
	 * Opens the jump panel anchored to the right edge, with a seek bar showing the current
	 * position in the whole book. Position is (chapter offset + page offset) / total size * 100:
	 * offset 2500 in a book of 10000 gives 25%, shown as progress 2500 of 10000. The seek listener
	 * receives the cancel button, the theme and the tip coordinates. Both jump flags are cleared,
	 * so this panel starts with no user jump recorded.
	 */
	static void showJumpDialog(ReaderMenuController controller) {
		// Starts at the night row 6 and is overwritten below only in day mode.
		int theme = 6;
		EventLogger.INSTANCE.logEvent("[READ-MENUON-JUMPCHAPTER]", false);
		int offsetX = AppUtil.getScreenWidth() * 3 / 10 - (int) (86.0F * controller.bookActivity.getScreenInfo().density);
		// Centre of a 300 dp panel measured from offsetX, less half of 46 dp: density 3 and
		// offsetX 66 give 450 + 66 - 69 = 447 px.
		int tipX = (int) (300.0F * controller.bookActivity.getScreenInfo().density) / 2 + offsetX
				- (int) (46.0F * controller.bookActivity.getScreenInfo().density) / 2;
		// 130 dp above the bottom bar: density 3 and bar 141 give 390 + 141 = 531 px.
		int tipY = (int) (130.0F * controller.bookActivity.getScreenInfo().density) + controller.bottomBarHeight;
		float percent = (float) (controller.bookActivity.getBookManager().getPageController().getCurrentPage().getChapterOffset()
				+ controller.bookActivity.getBookManager().getPageController().getCurrentPage().getPageOffset())
				/ controller.bookActivity.getBookManager().getBook().getTotalSize() * 100.0F;
		controller.currentChapter = controller.bookActivity.getBookManager().getPageController().getCurrentPage().getChapterContent();
		controller.jumpUserFlag = false;
		controller.seekChangedFlag = false;
		View view = View.inflate(controller.bookActivity, R.layout.dialog_jump_layout, null);
		if (!controller.bookActivity.getSettings().isNightMode()) {
			theme = controller.bookActivity.getSettings().getThemeIndex();
			if (theme >= 6) {
				theme = 0;
			}
		}
		view.findViewById(R.id.dialog_jump_layout_bg)
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[theme][0]);
		view.findViewById(R.id.dialog_jump_layout_sb_bg)
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[theme][2]);
		Button cancelButton = (Button) view.findViewById(R.id.dialog_jump_layout_btn_cancel);
		cancelButton.setTextColor(ThemeConfig.cancelTextColors[theme][0]);
		// Cancel starts disabled and dimmed. ProgressSeekListener receives it so it can enable it
		// after a move.
		cancelButton.setEnabled(false);
		cancelButton.setBackgroundDrawable(AppUtil.createStateDrawable(controller.bookActivity, ThemeConfig.buttonBackgrounds[theme]));
		cancelButton.getBackground().setAlpha(102);
		cancelButton.setOnTouchListener(new TextColorTouchListener(cancelButton, theme));
		cancelButton.setOnClickListener(new JumpChapterBackListener(controller));
		controller.jumpSeekBar = (SeekBar) view.findViewById(R.id.dialog_jump_layout_seekbar);
		controller.jumpSeekBar.setMax(10000);
		controller.jumpSeekBar.setProgress((int) (percent * 100.0F));
		controller.jumpSeekBar.setSecondaryProgress((int) (percent * 100.0F));
		controller.jumpSeekBar.setOnSeekBarChangeListener(new ProgressSeekListener(controller, cancelButton, theme, tipX, tipY));
		Button previousButton = (Button) view.findViewById(R.id.dialog_jump_layout_btn_pre_chapter);
		previousButton.setBackgroundDrawable(AppUtil.createStateDrawable(controller.bookActivity, ThemeConfig.buttonBackgrounds[theme]));
		previousButton.setTextColor(ThemeConfig.buttonTextColors[theme][0]);
		previousButton.setOnTouchListener(new ThemeTextColorTouchListener(previousButton, theme));
		previousButton.setOnClickListener(new PreviousChapterClickListener(controller));
		Button nextButton = (Button) view.findViewById(R.id.dialog_jump_layout_btn_next_chapter);
		nextButton.setTextColor(ThemeConfig.buttonTextColors[theme][0]);
		nextButton.setBackgroundDrawable(AppUtil.createStateDrawable(controller.bookActivity, ThemeConfig.buttonBackgrounds[theme]));
		nextButton.setOnTouchListener(new ThemeTextColorTouchListener(nextButton, theme));
		nextButton.setOnClickListener(new NextChapterClickListener(controller));
		view.findViewById(R.id.dialog_jump_layout_angle)
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[theme][1]);
		// With Gravity.RIGHT the x offset is measured from the right edge, so this panel mirrors
		// the font panel's distance from the left.
		controller.showPopup(view, R.style.BookActivity_DialogJumpAnimation, Gravity.BOTTOM | Gravity.RIGHT, offsetX, controller.bottomBarHeight);
	}

	/**
	 * Opens the full-screen settings dialog and then hides the menu bars. Each control is loaded
	 * from the current settings, and its listener gets the text or button it must refresh; the
	 * reset listener gets every control so it can restore them all at once. Any earlier settings
	 * dialog is cancelled first, so only one is ever tracked.
	 */
	static void showMoreSettingDialog(ReaderMenuController controller) {
		EventLogger.INSTANCE.logEvent("[READ-MENUON-MORESET]", false);
		View view = View.inflate(controller.bookActivity, R.layout.dialog_setting_layout, null);
		Button closeButton = (Button) view.findViewById(R.id.dialog_setting_layout_btn_close);
		controller.moreSettingPending = false;
		closeButton.setOnClickListener(new SettingCloseClickListener(controller));
		TextView flipText = (TextView) view.findViewById(R.id.dialog_setting_layout_tv_flip);
		flipText.setText(controller.flipModeNames[controller.bookActivity.getSettings().getFlipMode()]);
		((LinearLayout) view.findViewById(R.id.dialog_setting_layout_ll_flip))
				.setOnClickListener(new FlipModeClickListener(controller, flipText));
		SeekBar cacheBar = (SeekBar) view.findViewById(R.id.dialog_setting_layout_seekbar_cache);
		// Cache count 1..10 maps to progress 0..9 by an offset of 1; a count of 3 shows as
		// progress 2 while the label shows 3.
		cacheBar.setMax(9);
		cacheBar.setProgress(controller.bookActivity.getSettings().getCacheCount() - 1);
		cacheBar.setSecondaryProgress(controller.bookActivity.getSettings().getCacheCount() - 1);
		TextView cacheText = (TextView) view.findViewById(R.id.dialog_setting_layout_tv_cache);
		cacheText.setText("" + controller.bookActivity.getSettings().getCacheCount());
		cacheBar.setOnSeekBarChangeListener(new CacheSeekBarListener(controller, cacheBar, cacheText));
		TextView sensorText = (TextView) view.findViewById(R.id.dialog_setting_layout_tv_sensor);
		sensorText.setText(controller.bookActivity.getSettings().isLandscape() ? controller.orientationNames[1] : controller.orientationNames[0]);
		((LinearLayout) view.findViewById(R.id.dialog_setting_layout_ll_sensor))
				.setOnClickListener(new SensorClickListener(controller, sensorText));
		ImageButton fullscreenButton = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_fullscreen);
		setToggleImageButton(fullscreenButton, controller.bookActivity.getSettings().isFullScreen());
		fullscreenButton.setOnClickListener(new FullscreenClickListener(controller, fullscreenButton));
		ImageButton volumeButton = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_volume);
		setToggleImageButton(volumeButton, controller.bookActivity.getSettings().isVolumeKeyFlip());
		volumeButton.setOnClickListener(new VolumeKeyClickListener(controller, volumeButton));
		ImageButton keepScreenOnButton = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_keepScreenOn);
		setToggleImageButton(keepScreenOnButton, controller.bookActivity.getSettings().isKeepScreenOn());
		keepScreenOnButton.setOnClickListener(new KeepScreenOnClickListener(controller, keepScreenOnButton));
		ImageButton leftFlipButton = (ImageButton) view.findViewById(R.id.dialog_setting_layout_btn_left_flippage_mode);
		setToggleImageButton(leftFlipButton, controller.bookActivity.getSettings().isLeftFlipMode());
		leftFlipButton.setOnClickListener(new LeftFlipModeClickListener(controller, leftFlipButton));
		((Button) view.findViewById(R.id.dialog_setting_layout_btn_reset))
				.setOnClickListener(new SettingResetClickListener(controller, flipText, cacheBar, cacheText, sensorText,
						fullscreenButton, volumeButton, keepScreenOnButton, leftFlipButton));
		controller.dismissSettings();
		// The dialog style follows the app-wide title bar flag, as the other full-screen dialogs
		// here do.
		if (ApplicationData.noTitleBar) {
			controller.settingsDialog = new Dialog(controller.bookActivity, R.style.dialog_full_notitle);
		} else {
			controller.settingsDialog = new Dialog(controller.bookActivity, R.style.dialog_full_title);
		}
		controller.settingsDialog.setOnKeyListener(new SettingKeyListener(controller));
		view.requestFocus();
		controller.settingsDialog.setContentView(view);
		controller.settingsDialog.getWindow().setWindowAnimations(R.style.setting_anim);
		controller.settingsDialog.show();
		// Runs after the dialog is shown; hideMenu also clears switchPanelOnDismiss and the
		// bookmark animation flag.
		controller.hideMenu();
	}

	/**
	 * Builds and opens the music panel from the top right. Every song entry becomes a label; an
	 * entry with an empty channel takes the book's sound channel when the book has one, and
	 * entries still empty are left out, so indexes stay dense. Example: channels "", "x", "" with
	 * no book channel give one label, "x" at index 0; with book channel "s" they give three
	 * labels, 0 to 2, and hasDefaultChannel becomes true. Only the selected label is then made
	 * visible and highlighted. The play icon, loop mode icon and song name come from the current
	 * state of bookActivity.musicPlayer.
	 */
	final void showMusicDialog() {
		EventLogger.INSTANCE.logEvent("[READ-MENUON-DUOMI]", false);
		if(bookActivity.getSettings().isNightMode()) {
			themeIndex = 6;
		} else {
			themeIndex = bookActivity.getSettings().getThemeIndex();
			if(themeIndex >= 6)
				themeIndex = 0;
		}
		channelMap = new HashMap();
		channelViewMap = new HashMap();
		// getAll is static, so the instance created here is discarded.
		new SongStore();
		musicChannelList = SongStore.getAll();
		musicView = View.inflate(bookActivity, R.layout.dialog_music_layout, null);
		musicLoadingLayout = (LinearLayout)musicView.findViewById(R.id.dialog_music_layout_loading_ll);
		songNameLayout = (LinearLayout)musicView.findViewById(R.id.dialog_music_layout_song_name_ll);
		otherChannelLayout = (LinearLayout)musicView.findViewById(R.id.dialog_music_layout_other_channel_ll);
		musicCloseImage = (ImageView)musicView.findViewById(R.id.dialog_music_layout_closed);
		duomiLayout = (LinearLayout)musicView.findViewById(R.id.dialog_music_layout_duomi_ll);
		loopModeImage = (ImageView)musicView.findViewById(R.id.dialog_music_layout_loop_mode);
		musicPauseButton = (ImageView)musicView.findViewById(R.id.dialog_music_layout_pause);
		songNameText = (TextView)musicView.findViewById(R.id.dialog_progress_layout_tv_music_name);
		otherChannelRelative = (RelativeLayout)musicView.findViewById(R.id.dialog_music_layout_other_channel_rl);
		HorizontalScrollView horizontalscrollview = (HorizontalScrollView)musicView.findViewById(R.id.dialog_music_layout_scroll_view);
		LinearInterpolator linearinterpolator = new LinearInterpolator();
		expandAnimation = new RotateAnimation(0.0F, -180F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		expandAnimation.setInterpolator(linearinterpolator);
		expandAnimation.setDuration(150L);
		expandAnimation.setFillAfter(true);
		collapseAnimation = new RotateAnimation(-180F, 0.0F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		collapseAnimation.setInterpolator(linearinterpolator);
		collapseAnimation.setDuration(150L);
		collapseAnimation.setFillAfter(true);
		int index = 0;
		for(int i = 0; i < musicChannelList.size(); i++) {
			SongItem songitem = (SongItem)musicChannelList.get(i);
			TextView textview = new TextView(bookActivity);
			String channel = songitem.getChannel();
			// A null book channel is stored back as empty, so later comparisons with "" do not
			// fail.
			if(bookActivity.bookSoundChannel == null)
				bookActivity.bookSoundChannel = "";
			// an empty channel entry is filled with the book's own sound channel
			if(!bookActivity.bookSoundChannel.equals("") && channel.equals(""))
			{
				channel = bookActivity.bookSoundChannel;
				songitem.setChannel(channel);
				hasDefaultChannel = true;
			}
			channelTextWidth = (int)textview.getPaint().measureText(songitem.getName());
			if(!channel.equals("")) {
				channelMap.put(Integer.valueOf(index), songitem);
				channelViewMap.put(Integer.valueOf(index), textview);
				textview.setText(songitem.getName());
				textview.setTextSize(18F);
				textview.setId(index);
				textview.setOnClickListener(this);
				// Every label starts hidden with 12 px of left padding; the selected one later
				// gets zero padding and the highlight color from column 1.
				textview.setPadding(12, 0, 0, 0);
				textview.setVisibility(View.GONE);
				otherChannelLayout.addView(textview);
				index++;
			}
		}

		// All labels get the normal color from column 0 first; the selection step below then
		// highlights one.
		for(int j = 0; j < channelViewMap.size(); j++)
			((TextView)channelViewMap.get(Integer.valueOf(j))).setTextColor(ThemeConfig.channelTextColors[themeIndex][0]);

		// playState 0 means the pause icon is shown (playing) and 1 means the play icon is shown.
		// updateMusicState relies on the same encoding.
		if(bookActivity.musicPlayer.isPlaying()) {
			musicPauseButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.musicPauseIcons[themeIndex]));
			playState = 0;
		} else {
			musicPauseButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.musicPlayIcons[themeIndex]));
			playState = 1;
		}
		// The saved channel name, id and book sound flag are read before the block below may
		// overwrite them, so this build uses the values from before any overwrite.
		String savedChannelName = Preferences.getString("duoMiclickedChannelKey");
		int savedChannelId = Preferences.getInt("duoMiclickedChannelIDKey");
		boolean savedHasBookSound = Preferences.getBoolean("isHaveBookSoundKey", false);
		musicHandler = new MusicHandler(this, horizontalscrollview);
		// When the book channel should play first and the saved id is 0, channel 0 is saved as the
		// choice with the current book sound flag.
		if(hasDefaultChannel && bookActivity.playBookSoundFirst && savedChannelId == 0)
		{
			Preferences.putString("duoMiclickedChannelKey", ((SongItem)channelMap.get(Integer.valueOf(0))).getName());
			Preferences.putInt("duoMiclickedChannelIDKey", 0);
			Preferences.putBoolean("isHaveBookSoundKey", hasDefaultChannel);
		}
		// No saved choice: label 0 is selected.
		if(savedChannelName.length() == 0)
		{
			if(((SongItem)channelMap.get(Integer.valueOf(0))).getChannel().equals("mymusic"))
				hasMyMusic = true;
			((TextView)channelViewMap.get(Integer.valueOf(0))).setVisibility(View.VISIBLE);
			((TextView)channelViewMap.get(Integer.valueOf(0))).setPadding(0, 0, 0, 0);
			((TextView)channelViewMap.get(Integer.valueOf(0))).setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
		} else
		if(hasDefaultChannel)
		{
			// The book channel is preferred and nothing has been clicked since this controller was
			// made, so label 0 (the book channel) is selected.
			if(bookActivity.playBookSoundFirst && lastChannelId == -1)
			{
				((TextView)channelViewMap.get(Integer.valueOf(0))).setVisibility(View.VISIBLE);
				((TextView)channelViewMap.get(Integer.valueOf(0))).setPadding(0, 0, 0, 0);
				((TextView)channelViewMap.get(Integer.valueOf(0))).setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
			} else
			if(savedChannelName.length() >= 0 && savedChannelId >= 0)
			{
				// The saved id and the current labels were both numbered with a book channel
				// present, so the id is used unchanged.
				if(savedHasBookSound)
				{
					if(((SongItem)channelMap.get(Integer.valueOf(savedChannelId))).getChannel().equals("mymusic"))
						hasMyMusic = true;
					((TextView)channelViewMap.get(Integer.valueOf(savedChannelId))).setVisibility(View.VISIBLE);
					((TextView)channelViewMap.get(Integer.valueOf(savedChannelId))).setPadding(0, 0, 0, 0);
					((TextView)channelViewMap.get(Integer.valueOf(savedChannelId))).setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
				} else
				{
					// The id was saved without a book channel, and now there is one, so the id is
					// shifted up by one: saved 1 becomes label 2.
					if(((SongItem)channelMap.get(Integer.valueOf(savedChannelId + 1))).getChannel().equals("mymusic"))
						hasMyMusic = true;
					((TextView)channelViewMap.get(Integer.valueOf(savedChannelId + 1))).setVisibility(View.VISIBLE);
					((TextView)channelViewMap.get(Integer.valueOf(savedChannelId + 1))).setPadding(0, 0, 0, 0);
					((TextView)channelViewMap.get(Integer.valueOf(savedChannelId + 1))).setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
				}
			} else
			{
				if(((SongItem)channelMap.get(Integer.valueOf(0))).getChannel().equals("mymusic"))
					hasMyMusic = true;
				((TextView)channelViewMap.get(Integer.valueOf(0))).setVisibility(View.VISIBLE);
				((TextView)channelViewMap.get(Integer.valueOf(0))).setPadding(0, 0, 0, 0);
				((TextView)channelViewMap.get(Integer.valueOf(0))).setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
			}
		} else
		if(savedHasBookSound && savedChannelId > 0)
		{
			if(((SongItem)channelMap.get(Integer.valueOf(savedChannelId - 1))).getChannel().equals("mymusic"))
				hasMyMusic = true;
			((TextView)channelViewMap.get(Integer.valueOf(savedChannelId - 1))).setVisibility(View.VISIBLE);
			((TextView)channelViewMap.get(Integer.valueOf(savedChannelId - 1))).setPadding(0, 0, 0, 0);
			((TextView)channelViewMap.get(Integer.valueOf(savedChannelId - 1))).setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
		} else
		{
			if(((SongItem)channelMap.get(Integer.valueOf(savedChannelId))).getChannel().equals("mymusic"))
				hasMyMusic = true;
			((TextView)channelViewMap.get(Integer.valueOf(savedChannelId))).setVisibility(View.VISIBLE);
			((TextView)channelViewMap.get(Integer.valueOf(savedChannelId))).setPadding(0, 0, 0, 0);
			((TextView)channelViewMap.get(Integer.valueOf(savedChannelId))).setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
		}
		// The extra local music controls appear only when the selected channel is "mymusic".
		if(hasMyMusic)
			duomiLayout.setVisibility(View.VISIBLE);
		else
			duomiLayout.setVisibility(View.GONE);
		songNameLayout.setVisibility(View.VISIBLE);
		musicLoadingLayout.setVisibility(View.GONE);
		musicListExpanded = false;
		((LinearLayout)musicView.findViewById(R.id.dialog_music_layout_bg)).setBackgroundResource(ThemeConfig.musicDialogBackgrounds[themeIndex][0]);
		((ImageView)musicView.findViewById(R.id.dialog_music_layout_angle)).setImageResource(ThemeConfig.musicDialogBackgrounds[themeIndex][1]);
		musicCloseImage.setImageResource(ThemeConfig.musicDialogBackgrounds[themeIndex][2]);
		((TextView)musicView.findViewById(R.id.dialog_progress_layout_tv_loading)).setTextColor(ThemeConfig.channelTextColors[themeIndex][0]);
		String songName = bookActivity.musicPlayer.getSongName();
		songNameLayout.setPadding(0, 0, (int)(110F * bookActivity.getScreenInfo().density), 0);
		songNameText.setFocusable(true);
		if(!"".equals(songName))
			songNameText.setText(songName);
		else
			songNameText.setText(R.string.duomi_song_name_default);
		songNameText.setTextColor(ThemeConfig.channelTextColors[themeIndex][0]);
		ImageView previousButton = (ImageView)musicView.findViewById(R.id.dialog_music_layout_previous);
		previousButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.musicPreviousIcons[themeIndex]));
		ImageView nextButton = (ImageView)musicView.findViewById(R.id.dialog_music_layout_next);
		nextButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.musicNextIcons[themeIndex]));
		ImageView duomiButton = (ImageView)musicView.findViewById(R.id.dialog_music_layout_duomi);
		duomiButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.duomiIcons[themeIndex]));
		musicView.findViewById(R.id.dialog_music_layout_play_buttons_ll1).setBackgroundResource(ThemeConfig.musicDialogBackgrounds[themeIndex][3]);
		musicCloseImage.setOnClickListener(new MusicCloseClickListener(this));
		if(bookActivity.musicPlayer.getLoopMode() == bookActivity.musicPlayer.sequentialMode)
			loopModeImage.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.sequentialModeIcons[themeIndex]));
		else
		if(bookActivity.musicPlayer.getLoopMode() == bookActivity.musicPlayer.listLoopMode)
			loopModeImage.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.listLoopModeIcons[themeIndex]));
		else
		if(bookActivity.musicPlayer.getLoopMode() == bookActivity.musicPlayer.repeatOneMode)
			loopModeImage.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.repeatOneModeIcons[themeIndex]));
		else
		if(bookActivity.musicPlayer.getLoopMode() == bookActivity.musicPlayer.randomMode)
			loopModeImage.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.randomModeIcons[themeIndex]));
		loopModeImage.setOnClickListener(new LoopModeClickListener(this));
		previousButton.setOnClickListener(new MusicPreviousClickListener(this));
		musicPauseButton.setOnClickListener(new MusicPauseClickListener(this));
		nextButton.setOnClickListener(new MusicNextClickListener(this));
		duomiButton.setOnClickListener(new DuomiClickListener(this));
		int width = AppUtil.getScreenWidth();
		int height = AppUtil.getScreenHeight();
		// Screens wider than 540 and up to 600 px, and taller than 960 and up to 1024 px, skip the
		// 22 dp lift. Otherwise, with a top bar of 150, a status bar of 75 and density 3, y is
		// (225 * 3 / 2) - 66 = 271, and showPopup turns that into 542 / 3 = 180 px.
		if(width > 540 && width <= 600 && height > 960 && height <= 1024)
			showPopup(musicView, R.style.BookActivity_DialogMusicAnimation, Gravity.TOP | Gravity.RIGHT, 0, (topBarHeight + bookActivity.getScreenInfo().statusBarHeight) * 3 / 2 - AppUtil.dipToPx(0.0F));
		else
			showPopup(musicView, R.style.BookActivity_DialogMusicAnimation, Gravity.TOP | Gravity.RIGHT, 0, (topBarHeight + bookActivity.getScreenInfo().statusBarHeight) * 3 / 2 - AppUtil.dipToPx(22F));
	}

	/**
	 * Shows the volume key toast once per install, only while volume keys turn pages; the saved
	 * flag stops it from showing again.
	 */
	private void showVolumeTipIfNeeded() {
		if(!Preferences.getBoolean("isShowDuomiAdjustingVolumeDialog", false) && bookActivity.getSettings().isVolumeKeyFlip())
		{
			AppUtil.showToast(R.string.duomi_adjusting_volume_message, true);
			Preferences.putBoolean("isShowDuomiAdjustingVolumeDialog", true);
		}
	}

	/**
	 * The color picker opens focusable at the bottom centre, unlike the bars, so it receives input
	 * while open; ColorPickedListener is handed the controller.
	 */
	static void showColorPicker(ReaderMenuController controller) {
		ColorPickerView view = new ColorPickerView(controller.bookActivity);
		view.init(controller.bookActivity.getSettings(), new ColorPickedListener(controller));
		controller.colorPickerPopup = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		controller.colorPickerPopup.setFocusable(true);
		controller.colorPickerPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		controller.colorPickerPopup.showAtLocation(controller.bookActivity.getReaderView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		controller.colorPickerPopup.update();
	}

	/**
	 * Both listeners are set before the init calls and show, so the buttons built by
	 * initPositiveButton and initNegativeButton can use them.
	 */
	static void showBrightnessSyncDialog(ReaderMenuController controller) {
		controller.brightnessSyncDialog = new BrightnessSyncDialog(controller.bookActivity);
		controller.brightnessSyncDialog.setPositiveListener(new BrightnessSyncConfirmListener(controller));
		controller.brightnessSyncDialog.setNegativeListener(new BrightnessSyncCancelListener(controller));
		controller.brightnessSyncDialog.initTitle();
		controller.brightnessSyncDialog.initMessage();
		controller.brightnessSyncDialog.initContent();
		controller.brightnessSyncDialog.initPositiveButton();
		controller.brightnessSyncDialog.initNegativeButton();
		controller.brightnessSyncDialog.show();
	}

	/**
	 * Always returns null, so a caller can clear the field and a variable of its own in one
	 * assignment.
	 */
	static BrightnessSyncDialog clearBrightnessSyncDialog(ReaderMenuController controller) {
		controller.brightnessSyncDialog = null;
		return null;
	}

	/**
	 * Opens the full-screen font list: a "default" system entry first, then the stored fonts with
	 * their file names turned into full paths. The path is the storage path, then
	 * AppPaths.FONT_DIR or the fixed "/tadu/font/" depending on external storage, then the stored
	 * name, normalized. The default entry is added after the loop, so its name is not prefixed.
	 * fontChanged is cleared so the item listener can record whether this visit changed the font.
	 */
	static void showChangeFontDialog(ReaderMenuController controller) {
		View view = View.inflate(controller.bookActivity, R.layout.changefont_layout, null);
		Dialog dialog;
		if (ApplicationData.noTitleBar) {
			dialog = new Dialog(controller.bookActivity, R.style.dialog_full_notitle);
		} else {
			dialog = new Dialog(controller.bookActivity, R.style.dialog_full_title);
		}
		((Button) view.findViewById(R.id.changefont_layout_btn_close))
				.setOnClickListener(new FontDialogCloseClickListener(dialog));
		dialog.setOnDismissListener(new FontDialogDismissListener(controller));
		ListView fontListView = (ListView) view.findViewById(R.id.dialog_change_font_layout_lv_font);
		FontInfo defaultFont = new FontInfo();
		defaultFont.setFileName("default");
		defaultFont.setDisplayName("系统字体");
		new FontStore();
		List list = FontStore.getFonts();
		// A null store result becomes an empty list, so the list holds just the default entry.
		if (list == null) {
			list = new ArrayList<>();
		} else {
			String fontDir = Boolean.valueOf(AppUtil.useExternalStorage()).booleanValue()
					? AppPaths.FONT_DIR : "/tadu/font/";
			for (int i = 0; i < list.size(); i++) {
				FontInfo font = (FontInfo) list.get(i);
				font.setFileName(AppUtil.normalizePath(AppUtil.getStoragePath() + fontDir + font.getFileName()));
				list.set(i, font);
			}
		}
		list.add(0, defaultFont);
		String fontName = controller.bookActivity.getSettings().getFontName();
		FontListAdapter adapter = new FontListAdapter(controller.bookActivity, list, fontName);
		fontListView.setAdapter(adapter);
		fontListView.setSelection(0);
		controller.fontChanged = false;
		fontListView.setOnItemClickListener(new FontItemClickListener(controller, list, adapter));
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Always returns true.
	 */
	static boolean markJumpedByUser(ReaderMenuController controller) {
		controller.jumpUserFlag = true;
		return true;
	}

	/**
	 * state 0 shows pause. state 1 flips between play and pause according to playState, and only
	 * switches back to pause if the player really is playing.
	 */
	public final void updateMusicState(int state)
	{
		// Before the panel exists, calls have no effect.
		if(musicView != null)
		{
			songNameText.setFocusable(true);
			songNameText.setText(bookActivity.musicPlayer.getSongName());
			switch(state)
			{
			case 0:
				musicPauseButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.musicPauseIcons[themeIndex]));
				playState = 0;
				break;

			case 1:
				if(playState == 0)
				{
					musicPauseButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.musicPlayIcons[themeIndex]));
					playState = 1;
				} else
				if(playState == 1)
					if(bookActivity.musicPlayer.isPlaying())
					{
						musicPauseButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.musicPauseIcons[themeIndex]));
						playState = 0;
					}
				break;

			default:
				break;
			}
			// Afterwards the song name row is visible only while the list is collapsed, and the
			// loading row is always hidden.
			if(musicListExpanded)
			{
				if(songNameLayout.getVisibility() != 8)
					songNameLayout.setVisibility(View.GONE);
			} else
			if(songNameLayout.getVisibility() != View.VISIBLE)
				songNameLayout.setVisibility(View.VISIBLE);
			if(musicLoadingLayout.getVisibility() != 8)
				musicLoadingLayout.setVisibility(View.GONE);
		}
	}

	public final void showChapterEnd(RewardInfo rewardInfo, Book book) {
		dismissChapterEnd();
		if(ApplicationData.noTitleBar)
			chapterEndDialog = new Dialog(bookActivity, R.style.dialog_full_notitle);
		else
			chapterEndDialog = new Dialog(bookActivity, R.style.dialog_full_title);
		View view = View.inflate(bookActivity, R.layout.dialog_chapter_end_layout, null);
		view.setOnTouchListener(new ChapterEndTouchListener(this));
		((TextView)view.findViewById(R.id.dialog_chapter_end_layout_tv_title)).setText(rewardInfo.getTitle());
		((TextView)view.findViewById(R.id.dialog_chapter_end_layout_tv_content)).setText(rewardInfo.getContent());
		Button button = (Button)view.findViewById(R.id.dialog_chapter_end_layout_bt_0);
		Button button1 = (Button)view.findViewById(R.id.dialog_chapter_end_layout_bt_1);
		Button button2 = (Button)view.findViewById(R.id.dialog_chapter_end_layout_bt_2);
		button.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.buttonBackgrounds[0]));
		button1.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.buttonBackgrounds[0]));
		button2.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.buttonBackgrounds[0]));
		if(rewardInfo.isCopyRight())
			button1.setVisibility(View.VISIBLE);
		else
			button1.setVisibility(View.INVISIBLE);
		button.setOnClickListener(new ChapterEndFirstButtonListener(this, book));
		button1.setOnClickListener(new ChapterEndShareListener(this, rewardInfo));
		button2.setOnClickListener(new ChapterEndLastButtonListener(this, book));
		WebView webview = (WebView)view.findViewById(R.id.pull_refresh_webview);
		webview.setOnTouchListener(new ChapterEndWebTouchListener(this));
		// The HTML comes from the reward info and is loaded with an empty base URL.
		webview.loadDataWithBaseURL("", rewardInfo.getBookEndAdInfo(), "text/html", "utf-8", "");
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setSaveFormData(false);
		webview.getSettings().setSavePassword(false);
		webview.getSettings().setBuiltInZoomControls(false);
		webview.setWebViewClient(new ChapterEndWebViewClient(this));
		view.requestFocus();
		// dismissChapterEnd cancels this dialog, so this listener also runs when that method
		// closes it.
		chapterEndDialog.setOnCancelListener(new ChapterEndCancelListener(this));
		chapterEndDialog.setContentView(view);
		chapterEndDialog.show();
	}

	/**
	 * Asks for confirmation before connecting; the confirm listener gets every argument so it can
	 * go on with the load, and both the cancel button and the key listener close the dialog.
	 */
	public final void showConnectDialog(String message, Book book, ChapterContent chapter, boolean isPre, boolean forceLoad) {
		ConfirmDialog confirmdialog = new ConfirmDialog(bookActivity);
		confirmdialog.setTitle(R.string.connect_message);
		confirmdialog.setMessageText(message);
		confirmdialog.setPositiveButton(R.string.certain, new ConnectConfirmListener(this, confirmdialog, isPre, chapter, book, forceLoad));
		confirmdialog.setNegativeButton(R.string.cancel, new CancelClickListener(confirmdialog));
		confirmdialog.setOnKeyListener(new CancelKeyListener(confirmdialog));
		confirmdialog.show();
	}

	/**
	 * Opens the share dialog with the quote and an editable comment, which takes focus. The bind
	 * button reads "bind" when the stored token is empty and "log in" otherwise. The send listener
	 * gets the comment field, the quote, the user name and the dialog.
	 */
	public final void showShareDialog(String quote, String comment) {
		shareFlag = false;
		String userId = SessionManager.INSTANCE.getAccountInfo().getUsername();
		String weiboToken = SessionManager.getWeiboAccount().getAccessToken();
		Dialog dialog;
		if(ApplicationData.noTitleBar)
			dialog = new Dialog(bookActivity, R.style.dialog_full_notitle);
		else
			dialog = new Dialog(bookActivity, R.style.dialog_full_title);
		View view = View.inflate(bookActivity, R.layout.dialog_share_extract_layout, null);
		((EditText)view.findViewById(R.id.dialog_share_extract_layout_et_1)).setText(quote);
		EditText editText = (EditText)view.findViewById(R.id.dialog_share_extract_layout_et_2);
		editText.setText(comment);
		editText.requestFocus();
		editText.addTextChangedListener(new ShareTextWatcher());
		((CheckBox)view.findViewById(R.id.dialog_share_layout_cb_share_to_sinaweibo)).setOnCheckedChangeListener(new ShareWeiboCheckedListener(this));
		bindWeiboButton = (Button)view.findViewById(R.id.dialog_share_tv_bind_sinaweibo);
		if("".equals(weiboToken))
			bindWeiboButton.setText(R.string.dialog_share_btn_bind_sinaweibo);
		else
			bindWeiboButton.setText(R.string.dialog_share_login_weibo);
		bindWeiboButton.setOnClickListener(new BindWeiboClickListener(this));
		((Button)view.findViewById(R.id.dialog_share_extract_layout_btn_down)).setOnClickListener(new ShareSendClickListener(this, editText, quote, userId, dialog));
		((Button)view.findViewById(R.id.dialog_share_extract_layout_btn_close)).setOnClickListener(new ShareCloseClickListener(dialog));
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * One BrowserLauncher is kept and reused: the first call creates it with the arguments, and
	 * later calls only swap in new ones. "tilte" is the key the launcher is given for the title.
	 * Exceptions are printed and the browser stays closed.
	 */
	public final void openBrowser(String url, boolean fromBookActivity)
	{
		try
		{
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("tilte", "");
			bundle.putBoolean("isfrombookactivity", fromBookActivity);
			if(browserView == null)
				browserView = new BrowserLauncher(bookActivity, bundle);
			else
				browserView.updateArguments(bundle);
			browserView.show(browserFlag);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
	}

	public final void showReadFailDialog(boolean isPre, Book book, ChapterContent chapterContent) {
		ConfirmDialog confirmdialog = new ConfirmDialog(bookActivity);
		confirmdialog.setTitle(R.string.book_activity_read_fail_title);
		confirmdialog.setMessage(R.string.book_activity_read_fail);
		confirmdialog.setPositiveButton(R.string.retry, new RetryReadListener(this, book, chapterContent, isPre, confirmdialog));
		confirmdialog.setNegativeButton(R.string.cancel, new CancelClickListener(confirmdialog));
		confirmdialog.setOnKeyListener(new CancelKeyListener(confirmdialog));
		confirmdialog.show();
	}

	/**
	 * True while the bottom bar or any panel in the musicPopup slot is showing.
	 */
	public final boolean isMenuShowing() {
		return bottomMenuPopup != null && bottomMenuPopup.isShowing() || musicPopup != null && musicPopup.isShowing();
	}

	/**
	 * Builds and shows the bottom bar, top bar and side handle; it does nothing while
	 * bottomMenuPopup exists, so repeat calls before hideMenu are ignored. screenWidth is set
	 * first because createMenuBackground needs it.
	 */
	public final void showMenu() {
		EventLogger.INSTANCE.logEvent("[READ-MENUON]", false);
		if(bottomMenuPopup == null) {
			screenWidth = AppUtil.getScreenWidth();
			int width = AppUtil.getScreenWidth();
			int height = AppUtil.getScreenHeight();
			// Screens wider than 540 and up to 600 px, and taller than 960 and up to 1024 px, get
			// 67 dp bars, others 47 dp: at density 1.5 that is 100 or 70 px. The top bar uses 70
			// and 50 dp with the same ranges.
			if(width > 600 || width <= 540 || height <= 960 || height > 1024)
				bottomBarHeight = (int)(47F * bookActivity.getScreenInfo().density);
			else
				bottomBarHeight = (int)(67F * bookActivity.getScreenInfo().density);
			bottomMenuView = View.inflate(bookActivity, R.layout.book_menubar_layout, null);
			bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ll_bg).setBackgroundDrawable(new BitmapDrawable(createMenuBackground(bottomBarHeight)));
			ImageButton brightnessButton = (ImageButton)bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_0);
			ImageButton fontButton = (ImageButton)bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_1);
			ImageButton themeButton = (ImageButton)bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_2);
			ImageButton jumpButton = (ImageButton)bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_3);
			ImageButton moreSettingButton = (ImageButton)bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ib_4);
			int theme = bookActivity.getSettings().getThemeIndex();
			if(bookActivity.getSettings().isNightMode())
				theme = 6;
			else
			if(theme >= 6)
				theme = 0;
			brightnessButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.menuButtonIcons[theme][0]));
			fontButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.menuButtonIcons[theme][1]));
			themeButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.menuButtonIcons[theme][2]));
			jumpButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.menuButtonIcons[theme][3]));
			moreSettingButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.menuButtonIcons[theme][4]));
			brightnessButton.setOnClickListener(new BrightnessMenuClickListener(this));
			fontButton.setOnClickListener(new FontMenuClickListener(this));
			themeButton.setOnClickListener(new ThemeMenuClickListener(this));
			jumpButton.setOnClickListener(new JumpMenuClickListener(this));
			moreSettingButton.setOnClickListener(new MoreSettingMenuClickListener(this));
			bottomMenuPopup = new PopupWindow(bottomMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			bottomMenuPopup.setFocusable(false);
			bottomMenuPopup.setAnimationStyle(R.style.menubar_anim);
			bottomMenuPopup.showAtLocation(bookActivity.getReaderView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			bottomMenuPopup.update();
			if(width > 600 || width <= 540 || height > 1024 || height <= 960)
				topBarHeight = (int)(50F * bookActivity.getScreenInfo().density);
			else
				topBarHeight = (int)(70F * bookActivity.getScreenInfo().density);
			topMenuView = View.inflate(bookActivity, R.layout.book_menubar_top_layout, null);
			topMenuView.findViewById(R.id.book_menubar_top_layout_id).setBackgroundDrawable(new BitmapDrawable(createMenuBackground(topBarHeight)));
			ImageView userIcon = (ImageView)topMenuView.findViewById(R.id.book_menubar_top_layout_user_img);
			userIcon.setImageResource(ThemeConfig.userIcons[theme]);
			userIcon.setOnClickListener(new UserIconClickListener(this));
			ImageView musicIcon = (ImageView)topMenuView.findViewById(R.id.book_menubar_top_layout_music_img);
			// With music disabled the icon is removed from the layout and has no listener.
			if(bookActivity.musicEnabled)
			{
				musicIcon.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.musicIcons[theme]));
				musicIcon.setOnClickListener(new MusicMenuClickListener(this));
			} else
			{
				musicIcon.setVisibility(View.GONE);
			}
			TextView userNameText = (TextView)topMenuView.findViewById(R.id.book_menubar_top_layout_user_name);
			if(theme == 5)
				userNameText.setTextColor(userNameColor);
			else
				userNameText.setTextColor(bookActivity.getSettings().getTextColor());
			userNameText.setText(SessionManager.INSTANCE.getAccountInfo().getUsername());
			userNameText.setOnClickListener(new UserNameClickListener(this));
			ImageView bookmarkIcon = (ImageView)topMenuView.findViewById(R.id.book_menubar_top_layout_mk);
			bookmarkIcon.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.bookmarkIcons[theme]));
			bookmarkIcon.setOnClickListener(new BookmarkIconClickListener(this));
			markHighlightView = (ImageView)topMenuView.findViewById(R.id.book_menubar_top_layout_mk_h);
			// Uses the reader view's bookmark bitmap, so the ribbon matches the one drawn on the
			// page.
			markHighlightView.setImageBitmap(bookActivity.getReaderView().bookmarkBitmap);
			markHighlightView.setOnClickListener(new BookmarkRibbonClickListener(this));
			if(bookActivity.getBookManager().getPageController().isBookmarked())
				markHighlightView.setVisibility(View.VISIBLE);
			else
				markHighlightView.setVisibility(View.INVISIBLE);
			topMenuPopup = new PopupWindow(topMenuView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			topMenuPopup.setFocusable(false);
			topMenuPopup.setAnimationStyle(R.style.menubar_anim);
			// Offset by the status bar height so the bar sits below it.
			topMenuPopup.showAtLocation(bookActivity.getReaderView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, bookActivity.getScreenInfo().statusBarHeight);
			topMenuPopup.update();
			floatingButton = new ImageView(bookActivity);
			floatingButton.setLayoutParams(new LinearLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, -2));
			floatingButton.setBackgroundDrawable(null);
			floatingButton.setBackgroundDrawable(AppUtil.createStateDrawable(bookActivity, ThemeConfig.handleIcons[theme]));
			floatingButton.setOnClickListener(new MenuToggleListener(this));
			// The handle window is sized from the theme 0 handle icon, whatever theme is in use,
			// so its size is the same across themes.
			floatingButtonPopup = new PopupWindow(floatingButton, BitmapFactory.decodeResource(bookActivity.getResources(), ThemeConfig.handleIcons[0][0]).getWidth(), BitmapFactory.decodeResource(bookActivity.getResources(), ThemeConfig.handleIcons[0][0]).getHeight());
			floatingButtonPopup.setFocusable(false);
			floatingButtonPopup.setAnimationStyle(R.style.menubar_anim);
			// The y offset is the status bar height less 20 dp.
			floatingButtonPopup.showAtLocation(bookActivity.getReaderView(), Gravity.LEFT | Gravity.CENTER_VERTICAL, 0, bookActivity.getScreenInfo().statusBarHeight - AppUtil.dipToPx(20F));
			floatingButtonPopup.update();
		}
	}

	/**
	 * Cancels the dialog if it is showing and forgets it either way; cancel also runs its cancel
	 * listener.
	 */
	public final void dismissChapterEnd()
	{
		if(chapterEndDialog != null)
		{
			if(chapterEndDialog.isShowing())
				chapterEndDialog.cancel();
			chapterEndDialog = null;
		}
	}

	/**
	 * Both the cancel button and the key listener close the dialog; only the confirm listener goes
	 * on.
	 */
	public final void showExitDialog() {
		ConfirmDialog confirmdialog = new ConfirmDialog(bookActivity);
		confirmdialog.setTitle(R.string.book_off_title);
		confirmdialog.setMessage(R.string.book_activity_off_message);
		confirmdialog.setPositiveButton(R.string.certain, new ExitConfirmListener(this, confirmdialog));
		confirmdialog.setNegativeButton(R.string.cancel, new CancelClickListener(confirmdialog));
		confirmdialog.setOnKeyListener(new CancelKeyListener(confirmdialog));
		confirmdialog.show();
	}

	/**
	 * False once dismissSettings has run, since the field is then null.
	 */
	public final boolean isSettingsShowing() {
		return settingsDialog != null && settingsDialog.isShowing();
	}

	public final void dismissSettings() {
		if(settingsDialog != null)
		{
			if(settingsDialog.isShowing())
				settingsDialog.cancel();
			settingsDialog = null;
		}
	}

	/**
	 * Closes every overlay in a fixed order: color picker, the current panel, bottom bar, handle,
	 * top bar. Each field is nulled, so the next showMenu rebuilds the bars. Closing the music
	 * panel (menuState 5) may show the one-time volume toast. Exceptions are printed, and any
	 * windows after the failing step stay open.
	 */
	public final void hideMenu() {
		try
		{
			EventLogger.INSTANCE.logEvent("[READ-MENUOFF]", false);
			switchPanelOnDismiss = false;
			bookActivity.bookmarkAnimating = false;
			if(colorPickerPopup != null)
			{
				colorPickerPopup.dismiss();
				colorPickerPopup = null;
			}
			if(musicPopup != null)
			{
				musicPopup.dismiss();
				if(menuState == 5)
					showVolumeTipIfNeeded();
				musicPopup = null;
			}
			if(bottomMenuPopup != null)
			{
				bottomMenuPopup.dismiss();
				bottomMenuPopup = null;
			}
			if(floatingButtonPopup != null)
			{
				floatingButtonPopup.dismiss();
				floatingButtonPopup = null;
			}
			if(topMenuPopup != null)
			{
				topMenuPopup.dismiss();
				topMenuPopup = null;
			}
			System.gc();
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}

	/**
	 * Both buttons close the dialog; the cancel listener, bound to this controller, is the only
	 * extra behavior attached.
	 */
	public final void showOpenFailDialog()
	{
		ConfirmDialog confirmdialog = new ConfirmDialog(bookActivity);
		confirmdialog.setTitle(R.string.book_activity_read_fail_title);
		confirmdialog.setMessage(R.string.book_activity_read_fail2);
		confirmdialog.setPositiveButton(R.string.certain, new CancelClickListener(confirmdialog));
		confirmdialog.setNegativeButton(R.string.cancel, new CancelClickListener(confirmdialog));
		confirmdialog.setOnCancelListener(new ReadFailDialogCancelListener(this));
		confirmdialog.show();
	}

	public final void closeBrowser() {
		if(browserView != null)
			browserView.close();
	}

	/**
	 * True only when the open panel is the music one.
	 */
	public final boolean isMusicShowing() {
		return musicPopup != null && musicPopup.isShowing() && menuState == 5;
	}

	/**
	 * With a panel open: if it is music it is closed, otherwise menuState becomes 5 and
	 * switchPanelOnDismiss is raised before the close, for the dismiss listener to read. With no
	 * panel open the music panel is built at once.
	 */
	public final void toggleMusicMenu() {
		if(musicPopup != null && musicPopup.isShowing())
		{
			if(menuState == 5)
			{
				switchPanelOnDismiss = false;
			} else
			{
				switchPanelOnDismiss = true;
				menuState = 5;
			}
			musicPopup.dismiss();
			showVolumeTipIfNeeded();
		} else
		{
			menuState = 5;
			showMusicDialog();
		}
	}

	/**
	 * Brings the jump bar and the bookmark ribbon in line with the current page. The bar updates
	 * only while it is shown, using the same position formula as showJumpDialog, and
	 * currentChapter follows the page unless the user has jumped. Exceptions are printed;
	 * seekChangedFlag is still lowered afterwards.
	 */
	public final void refreshProgress()
	{
		try
		{
			if(jumpSeekBar != null && jumpSeekBar.isShown())
			{
				seekChangedFlag = true;
				float percent = ((float)(bookActivity.getBookManager().getPageController().getCurrentPage().getChapterOffset() + bookActivity.getBookManager().getPageController().getCurrentPage().getPageOffset()) / bookActivity.getBookManager().getBook().getTotalSize()) * 100F;
				if(!jumpUserFlag)
					currentChapter = bookActivity.getBookManager().getPageController().getCurrentPage().getChapterContent();
				jumpSeekBar.setProgress((int)(percent * 100F));
				jumpSeekBar.setSecondaryProgress((int)(percent * 100F));
			}
			if(markHighlightView != null)
				if(bookActivity.getBookManager().getPageController().isBookmarked())
					markHighlightView.setVisibility(View.VISIBLE);
				else
					markHighlightView.setVisibility(View.INVISIBLE);
		}
		catch(Exception exception)
		{
			exception.printStackTrace();
		}
		if(seekChangedFlag)
			seekChangedFlag = false;
	}

	/**
	 * Handles a tap on a channel label, whose view id is its channel index. The tap highlights
	 * that label, then collapses the list down to it if it was expanded, or expands all labels if
	 * it was collapsed. The local music channel opens a scan dialog on first use; other channels
	 * show a Wi-Fi prompt until it has been accepted. Otherwise a different channel starts playing
	 * after any current song is paused, and the same channel just hides the loading row.
	 * lastChannelId is updated on every path.
	 */
	@Override
	public final void onClick(View view) {
		String channel = ((SongItem)channelMap.get(Integer.valueOf(view.getId()))).getChannel();
		EventLogger.INSTANCE.logEvent("[READ-MENUON-DUOMI-CHANGELIST=" + channel + "]", false);
		// The choice is saved only once the Wi-Fi prompt has been accepted; before that the prompt
		// is handed the data it needs.
		if(Preferences.getBoolean("isShowPlayInWifiKey", false))
		{
			Preferences.putString("duoMiclickedChannelKey", ((SongItem)channelMap.get(Integer.valueOf(view.getId()))).getName());
			Preferences.putInt("duoMiclickedChannelIDKey", view.getId());
			Preferences.putBoolean("isHaveBookSoundKey", hasDefaultChannel);
		}
		for(int j = 0; j < channelMap.size(); j++)
			if(view.getId() == j)
				((TextView)channelViewMap.get(Integer.valueOf(view.getId()))).setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
			else
				((TextView)channelViewMap.get(Integer.valueOf(j))).setTextColor(ThemeConfig.channelTextColors[themeIndex][0]);

		if(musicListExpanded)
		{
			// Collapsing: only the tapped label stays, with no padding and the others gone; the
			// arrow turns back.
			for(int i = 0; i < channelMap.size(); i++)
				if(i == view.getId())
				{
					((TextView)channelViewMap.get(Integer.valueOf(i))).setPadding(0, 0, 0, 0);
					((TextView)channelViewMap.get(Integer.valueOf(i))).setVisibility(View.VISIBLE);
				} else
				{
					((TextView)channelViewMap.get(Integer.valueOf(i))).setPadding(12, 0, 0, 0);
					((TextView)channelViewMap.get(Integer.valueOf(i))).setVisibility(View.GONE);
				}

			musicCloseImage.startAnimation(collapseAnimation);
			// setOtherChannelRule applies it only when there are fewer than 3 channels.
			setOtherChannelRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			musicListExpanded = false;
		} else
		{
			// Expanding: all labels show, the first with no padding and the rest with 12 px, while
			// the song name and loading rows hide.
			for(int i = 0; i < channelMap.size(); i++)
			{
				if(i == 0)
					((TextView)channelViewMap.get(Integer.valueOf(i))).setPadding(0, 0, 0, 0);
				else
					((TextView)channelViewMap.get(Integer.valueOf(i))).setPadding(12, 0, 0, 0);
				((TextView)channelViewMap.get(Integer.valueOf(i))).setVisibility(View.VISIBLE);
			}
			songNameLayout.setVisibility(View.GONE);
			musicLoadingLayout.setVisibility(View.GONE);
			musicCloseImage.startAnimation(expandAnimation);
			setOtherChannelRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			musicHandler.sendEmptyMessage(1);
			musicListExpanded = true;
		}
		if(channel.equals("mymusic"))
		{
			hasMyMusic = true;
			duomiLayout.setVisibility(View.VISIBLE);
			if(musicListExpanded)
			{
				songNameLayout.setVisibility(View.GONE);
				musicLoadingLayout.setVisibility(View.GONE);
			} else
			{
				songNameLayout.setVisibility(View.VISIBLE);
				musicLoadingLayout.setVisibility(View.GONE);
			}
			// The first tap on local music opens the scan dialog and saves the choice instead of
			// playing.
			if(!Preferences.getBoolean("isFirstClickMyMusicKey", false))
			{
				SettingsDialogs.showScanLocalMusicDialog(bookActivity);
				Preferences.putString("duoMiclickedChannelKey", ((SongItem)channelMap.get(Integer.valueOf(view.getId()))).getName());
				Preferences.putInt("duoMiclickedChannelIDKey", view.getId());
				Preferences.putBoolean("isHaveBookSoundKey", hasDefaultChannel);
			} else
			if(view.getId() != lastChannelId)
			{
				if(bookActivity.musicPlayer.isPlaying())
					bookActivity.musicPlayer.pause();
				bookActivity.musicPlayer.playMyMusic();
			}
		} else
		{
			hasMyMusic = false;
			duomiLayout.setVisibility(View.GONE);
			if(musicListExpanded)
				musicLoadingLayout.setVisibility(View.GONE);
			else
				musicLoadingLayout.setVisibility(View.VISIBLE);
			if(!Preferences.getBoolean("isShowPlayInWifiKey", false))
			{
				SettingsDialogs.showPlayInWifiDialog(bookActivity, musicPopup, ((SongItem)channelMap.get(Integer.valueOf(view.getId()))).getName(), channel, view.getId(), hasDefaultChannel, (TextView)channelViewMap.get(Integer.valueOf(view.getId())), themeIndex);
			} else
			if(view.getId() != lastChannelId)
			{
				if(bookActivity.musicPlayer.isPlaying())
					bookActivity.musicPlayer.pause();
				bookActivity.musicPlayer.playChannel(channel);
			} else
			{
				musicLoadingLayout.setVisibility(View.GONE);
				if(!musicListExpanded)
					songNameLayout.setVisibility(View.VISIBLE);
			}
		}
		lastChannelId = view.getId();
	}
}
