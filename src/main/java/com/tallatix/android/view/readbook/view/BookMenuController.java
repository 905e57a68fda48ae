/*
 * Builds and runs the overlay menus of the reading screen. showMenu puts a top bar, a five-button
 * bottom bar and a side handle as popups over the book view, and those buttons open themed popups
 * for brightness, font, theme, jump and music, or full-screen dialogs for settings and font
 * choice. showMenu builds the bars only while bottomMenuPopup is null, and hideMenu dismisses and
 * nulls the popups, so the two calls alternate. Each popup placed through showPopup replaces the
 * single dialogPopup reference, while tips, the colour picker and the settings dialog each keep
 * their own field. Every themed view reads the theme from the activity settings, using row 6 in
 * night mode and row 0 for day indices of 6 or more.
 */
package com.tallatix.android.view.readbook.view;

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
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.tallatix.android.common.db.BookInfoStore;
import com.tallatix.android.common.db.BookmarkStore;
import com.tallatix.android.common.db.FontStore;
import com.tallatix.android.common.db.SongStore;
import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.model.Book;
import com.tallatix.android.model.Bookmark;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.model.SongItem;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.browser.BrowserLauncher;
import com.tallatix.android.view.dialog.BrightnessSyncDialog;
import com.tallatix.android.view.readbook.MyBookActivity;
import com.tallatix.android.view.reader.view.FontDialogCloseClickListener;
import com.tallatix.android.view.reader.view.ColorPickerView;
import com.tallatix.android.view.reader.view.TextColorTouchListener;
import com.tallatix.android.view.reader.view.adapter.FontListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements OnClickListener because showMusicDialog registers this controller as the click
 * listener of every channel label it creates. The many listener classes wired below are
 * constructed with this controller.
 */
public final class BookMenuController implements OnClickListener {

	/**
	 * Created on the first openBrowser call and reused afterwards; later calls pass their new
	 * arguments through updateArguments instead of building another launcher.
	 */
	public com.tallatix.android.view.browser.BrowserLauncher webBrowser;
	/**
	 * Read progress captured when the jump popup opens. The jump seek bar multiplies it by 100
	 * onto its 0..10000 range, so a progress of 37.5 becomes 3750.
	 */
	float progress;
	/**
	 * All three are null while the menu is hidden; showMenu treats a null bottomMenuPopup as the
	 * sign that the bars still have to be built and shown.
	 */
	private PopupWindow bottomMenuPopup, topMenuPopup, handlePopup;
	/**
	 * Bookmark ribbon in the top bar. It is VISIBLE when the current page is bookmarked and
	 * INVISIBLE otherwise, so it keeps its place in the layout either way.
	 */
	private ImageView bookmarkImage;
	/**
	 * Pixel heights set in showMenu from 47dp and 50dp; popups placed before the menu has first
	 * been shown see 0 here.
	 */
	int bottomMenuHeight = 0, topMenuHeight = 0;
	/**
	 * Set when the bars are built and used as the width of the bitmaps from createMenuBackground;
	 * a width of 0 would make Bitmap.createBitmap throw.
	 */
	private int screenWidth = 0;
	/**
	 * Kind of the current popup. Only the value 5, used for the music popup, is tested here, both
	 * for the volume tip and for switchPanelOnDismiss.
	 */
	int menuType = -1;
	/**
	 * ARGB colour used for the user name when theme row 5 is active; every other row uses the text
	 * colour from the reader settings.
	 */
	private int userNameColor = -5987164;
	/**
	 * Set by toggleMusicDialog when it closes a popup other than the music one, together with
	 * menuType 5; hideMenu clears it.
	 */
	boolean switchPanelOnDismiss = false;
	SeekBar jumpSeekBar;
	BrightnessSyncDialog brightnessSyncDialog = null;
	boolean isThemeChanged = false;
	private boolean closeOnBack = true;
	/**
	 * Labels for the orientation row of the settings dialog: index 1 when the settings report
	 * landscape, index 0 otherwise.
	 */
	final String[] orientationNames = { "竖屏阅读", "横屏阅读" };
	LinearLayout songNameLayout, loadingLayout;
	private View musicView;
	ImageView musicCloseButton, handleImage;
	private ImageView musicPauseButton;
	ImageView loopModeButton;
	private TextView musicNameView;
	/**
	 * While true, updatePlayButton hides the song-name row. showMusicDialog resets it to false
	 * each time it builds the popup.
	 */
	boolean musicListExpanded = false;
	/**
	 * Rebuilt by every showMusicDialog call: this list holds every stored song, while the two maps
	 * below key a dense index 0, 1, 2 to the songs that have a non-empty channel and to their
	 * labels.
	 */
	private List musicChannels = null;
	Map channelItems = null;
	Map channelViews = null;
	boolean isCacheDialog = false;
	/**
	 * Theme row resolved by showMusicDialog and reused by updatePlayButton, so the play and pause
	 * icons follow the theme that was current when the music popup was built.
	 */
	int themeIndex = 0;
	private boolean hasMymusic = false;
	boolean channelSet = false;
	/**
	 * 0 while the pause icon is shown and 1 while the play icon is shown; updatePlayButton uses it
	 * to decide whether a status-1 update swaps the icon.
	 */
	private int playState = 1;
	/**
	 * Half-turn rotations of 150ms with linear timing that keep their end state; the down one
	 * turns from 0 to -180 degrees and the up one turns back.
	 */
	Animation rotateDownAnimation, rotateUpAnimation;
	TextView tipTextView;
	MyBookActivity activity;
	Handler handler;
	PopupWindow colorPopup;
	PopupWindow dialogPopup;
	PopupWindow tipPopup;
	RelativeLayout otherChannelRelativeLayout;
	private LinearLayout otherChannelLayout, duomiLayout;
	/**
	 * Width of the most recently measured song name; showMusicDialog overwrites it for every song,
	 * including songs whose label is not kept.
	 */
	int textWidth = 0;
	/**
	 * Built once in the constructor and shared by every bookmark toggle; toggleBookmark replaces
	 * their listener before each run.
	 */
	TranslateAnimation slideOutAnimation, slideInAnimation;
	public Dialog settingDialog;
	boolean fontChanged = false;
	View bottomMenuView, topMenuView;

	/**
	 * Both animations move 48dp vertically over 200ms: slide-in goes from 48dp above down to rest,
	 * slide-out goes from rest up to 48dp above, matching the ribbon hanging from the top bar.
	 */
	public BookMenuController(MyBookActivity pActivity) {
		activity = pActivity;
		slideInAnimation = new TranslateAnimation(0f, 0f,
				-AppUtil.dipToPx(48f), 0f);
		slideInAnimation.setDuration(200);
		slideOutAnimation = new TranslateAnimation(0f, 0f, 0,
				-AppUtil.dipToPx(48f));
		slideOutAnimation.setDuration(200);
	}

	/**
	 * Creates a wrap-content popup for the view and anchors it to the book view. The y offset is
	 * cut to two thirds before use, so a bottom bar of 141px gives 94. The earlier dialogPopup is
	 * not dismissed here, only replaced in the field, so a caller that wants one popup on screen
	 * must close the old one first.
	 */
	final void showPopup(View view, int animationStyle, int gravity, int x,
			int y) {
		dialogPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		dialogPopup.setAnimationStyle(animationStyle);
		dialogPopup.showAtLocation(activity
				.getBookView(), gravity, x, (y << 1) / 3);
		dialogPopup.update();
		// The dismiss listener is attached after the popup is shown and receives the controller,
		// so it can react once the user closes the popup.
		dialogPopup.setOnDismissListener(new MenuDismissListener(this));
	}

	/**
	 * Entry point for a Button toggle: the on or off drawable is set as the background. A null
	 * button is ignored.
	 */
	static void setToggle(Button button, boolean on) {
		toggleDrawOff(button, on);
	}

	/**
	 * Entry point for an ImageButton toggle: the on or off drawable is set as the image rather
	 * than the background. A null button is ignored.
	 */
	static void setToggle(ImageButton imageButton, boolean on) {
		toggleDrawOff(imageButton, on);
	}

	/**
	 * Flips the bookmark state of the current page and does nothing while the activity's
	 * bookmarkBusy flag is set. With a view it starts the ribbon animation and leaves bookmarkBusy
	 * unchanged on that path; with a null view it updates the store, redraws and clears
	 * bookmarkBusy at once. Any exception is printed and swallowed.
	 */
	static void toggleBookmark(BookMenuController controller, View view) {
		try {
			if (!controller.activity.bookmarkBusy) {
				// The state of the current page chooses between delete and add. saveBookmark
				// checks the same state again, so a call made after the state has changed does
				// nothing.
				if (controller.activity.getBookView().isBookmarked()) {
					EventLogger.INSTANCE.logEvent("[READ-MENUON-BOOKMARK-DEL]",
							false);
					if (view != null) {
						// The listener is attached before the slide-out starts so that it sees the
						// end of this run and not of an earlier one.
						controller.slideOutAnimation
								.setAnimationListener(new BookmarkHideAnimationListener(
										controller, view));
						// The store is updated before the animation starts, so the refreshed page
						// already reflects the deletion while the ribbon is still sliding away.
						controller.saveBookmark(true);
						view.startAnimation(controller.slideOutAnimation);
						controller.activity.getBookView().refreshPage();
					} else {
						controller.saveBookmark(true);
						controller.activity.getBookView().refreshPage();
						controller.activity.bookmarkBusy = false;
					}
				} else {
					EventLogger.INSTANCE.logEvent("[READ-MENUON-BOOKMARK-ADD]",
							false);
					if (view != null) {
						controller.slideInAnimation
								.setAnimationListener(new BookmarkShowAnimationListener(
										controller));
						controller.saveBookmark(false);
						// clearAnimation stops any slide-out still running, and the ribbon is made
						// VISIBLE before the slide-in starts so it is drawn during the move.
						view.clearAnimation();
						view.setVisibility(View.VISIBLE);
						view.startAnimation(controller.slideInAnimation);
						controller.activity.getBookView().refreshPage();
					} else {
						controller.saveBookmark(false);
						controller.activity.getBookView().refreshPage();
						controller.activity.bookmarkBusy = false;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Shows a small non-focusable text tip anchored at the bottom-right of the book view. The
	 * popup is stored so dismissTip can remove it; calling this twice without dismissing leaves the
	 * first tip showing and untracked.
	 */
	static void showTip(BookMenuController controller, String text, int x,
			int y) {
		View view = View.inflate(controller.activity,
				R.layout.dialog_show_layout, null);
		controller.tipTextView = (TextView) view
				.findViewById(R.id.dialog_show_layout_tv);
		controller.tipTextView.setText(text);
		controller.tipPopup = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		controller.tipPopup.setFocusable(false);
		controller.tipPopup.setAnimationStyle(R.style.menubar_anim);
		// Because of the bottom-right gravity, x and y count inward from the right and bottom
		// edges of the book view.
		controller.tipPopup.showAtLocation(controller.activity.getBookView(),
				Gravity.BOTTOM | Gravity.RIGHT, x, y);
		controller.tipPopup.update();
	}

	/**
	 * Draws a screen-wide bitmap of the given height in the reading background: the night colour,
	 * a tiled image for theme rows 0 to 4, or the solid colour of row 5 for any higher row.
	 * showMenu wraps the result in a BitmapDrawable for both bars.
	 */
	final Bitmap createMenuBackground(int height) {
		Bitmap createBitmap = Bitmap
				.createBitmap(screenWidth, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(createBitmap);
		// Clearing to transparent gives a defined start before the background is drawn over it.
		canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
		Paint paint;
		if (activity.getSettings()
				.isNightMode()) {
			paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setTextAlign(Paint.Align.LEFT);
			paint.setColor(ThemeConfig.readerBackgrounds[6][0]);
			canvas.drawRect(0f, 0f, screenWidth, height, paint);
		} else {
			int currentTheme = activity.getSettings()
					.getThemeIndex();
			if (currentTheme < 5) {
				Bitmap bitmap = BitmapFactory.decodeResource(
						activity.getResources(),
						ThemeConfig.readerBackgrounds[currentTheme][0]);
				int tileWidth = bitmap.getWidth();
				int tileHeight = bitmap.getHeight();
				// One extra tile per axis covers the partial tile at each edge; a 1080px width
				// with 100px tiles gives 10 + 1 = 11 columns, and the last column is clipped by
				// the bitmap edge.
				int columns = (screenWidth / tileWidth) + 1;
				int rows = (height / tileHeight) + 1;
				for (int row = 0; row < rows; row++) {
					for (int column = 0; column < columns; column++) {
						canvas.drawBitmap(bitmap, column * tileWidth, row * tileHeight, null);
					}
				}
				// The tile can be recycled here because drawBitmap has already copied its pixels
				// into createBitmap.
				if (bitmap != null) {
					bitmap.recycle();
				}
			} else {
				paint = new Paint(Paint.ANTI_ALIAS_FLAG);
				paint.setTextAlign(Paint.Align.LEFT);
				paint.setColor(ThemeConfig.readerBackgrounds[5][0]);
				canvas.drawRect(0f, 0f, screenWidth, height, paint);
			}
		}
		return createBitmap;
	}

	@SuppressWarnings("deprecation")
	private static void toggleDrawOff(Button button, boolean on) {
		if (button != null) {
			if (on) {
				button.setBackgroundResource(R.drawable.btn_toggle_on_n);
			} else {
				button.setBackgroundResource(R.drawable.btn_toggle_off);
			}
		}
	}

	@SuppressWarnings("deprecation")
	private static void toggleDrawOff(ImageButton imageButton, boolean on) {
		if (imageButton != null) {
			if (on) {
				imageButton.setImageResource(R.drawable.btn_toggle_on);
			} else {
				imageButton.setImageResource(R.drawable.btn_toggle_off);
			}
		}
	}

	/**
	 * With fewer than three channels, the channel block gets a new wrap-content layout carrying
	 * only the rule passed in; with three or more its layout is left alone. channelItems must
	 * already be filled by showMusicDialog.
	 */
	static void alignChannelLayout(BookMenuController controller, int rule) {
		if (controller.channelItems.size() < 3) {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			params.addRule(rule);
			controller.otherChannelRelativeLayout.setLayoutParams(params);
		}
	}

	@SuppressWarnings("deprecation")
	static void showBrightnessDialog(BookMenuController controller) {
		EventLogger.INSTANCE.logEvent("[READ-MENUON-BRIGHTNESS]", false);
		View view = View.inflate(controller.activity,
				R.layout.dialog_brightness_layout, null);
		LinearLayout bgLayout = (LinearLayout) view
				.findViewById(R.id.dialog_brightness_layout_bg);
		// Night mode forces theme row 6 and day indices of 6 or more fall back to row 0, so the
		// theme tables below are read only at rows 0 to 6.
		int themeIndex;
		if (controller.activity.getSettings().isNightMode()) {
			themeIndex = 6;
		} else {
			themeIndex = controller.activity.getSettings().getThemeIndex();
			if (themeIndex >= 6) {
				themeIndex = 0;
			}
		}
		bgLayout.setBackgroundResource(ThemeConfig.dialogBackgrounds[themeIndex][0]);
		((LinearLayout) view
				.findViewById(R.id.dialog_brightness_layout_bg_sb))
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[themeIndex][2]);
		((ImageView) view
				.findViewById(R.id.dialog_brightness_layout_sb_small))
				.setImageResource(ThemeConfig.brightnessIcons[themeIndex][0]);
		((ImageView) view
				.findViewById(R.id.dialog_brightness_layout_sb_big))
				.setImageResource(ThemeConfig.brightnessIcons[themeIndex][1]);
		SeekBar seekBar = (SeekBar) view
				.findViewById(R.id.dialog_brightness_layout_sb);
		seekBar.setMax(95);
		if (controller.activity.getSettings().isNightMode()) {
			seekBar.setProgress(controller.activity.getSettings()
					.getNightBrightness() - 5);
		} else {
			seekBar.setProgress(controller.activity.getSettings()
					.getBrightness() - 5);
		}
		// The listener receives the seek bar so it can apply the chosen level to the right
		// brightness setting.
		seekBar.setOnSeekBarChangeListener(new BrightnessSeekBarListener(
				controller, seekBar));
		((TextView) view
				.findViewById(R.id.dialog_brightness_layout_tv_nightmode))
				.setTextColor(ThemeConfig.buttonTextColors[themeIndex][0]);
		((LinearLayout) view
				.findViewById(R.id.dialog_brightness_layout_bg_bn))
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[themeIndex][2]);
		Button nightModeButton = (Button) view
				.findViewById(R.id.dialog_brightness_layout_btn);
		// The night-mode button starts in the state stored in the settings; its listener receives
		// the seek bar and the popup view so it can repaint them when the mode flips.
		toggleDrawOff(nightModeButton, controller.activity.getSettings()
				.isNightMode());
		nightModeButton.setOnClickListener(new NightModeClickListener(
				controller, nightModeButton, view, seekBar));
		((ImageView) view
				.findViewById(R.id.dialog_brightness_layout_angle))
				.setImageResource(ThemeConfig.dialogBackgrounds[themeIndex][1]);
		// The popup starts one tenth of the screen width in, minus 22dp, and sits above the bottom
		// menu bar.
		controller.showPopup(view,
				R.style.BookActivity_DialogBrightnessAnimation, Gravity.BOTTOM | Gravity.LEFT,
				AppUtil.getScreenWidth() / 10
						- (int) (22.0F * controller.activity.getScreenInfo().density),
				controller.bottomMenuHeight);
	}

	@SuppressWarnings("deprecation")
	static void showFontDialog(BookMenuController controller) {
		EventLogger.INSTANCE.logEvent("[READ-MENUON-FONT]", false);
		View view = View.inflate(controller.activity,
				R.layout.dialog_font_layout, null);
		int themeIndex;
		if (controller.activity.getSettings().isNightMode()) {
			themeIndex = 6;
		} else {
			themeIndex = controller.activity.getSettings().getThemeIndex();
			if (themeIndex >= 6) {
				themeIndex = 0;
			}
		}
		view.findViewById(R.id.dialog_font_layout_bg)
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[themeIndex][0]);
		ImageButton smallerButton = (ImageButton) view
				.findViewById(R.id.dialog_font_layout_btn_font_small);
		ImageButton largerButton = (ImageButton) view
				.findViewById(R.id.dialog_font_layout_btn_font_large);
		smallerButton.setBackgroundDrawable(AppUtil.createStateDrawable(
				controller.activity, ThemeConfig.buttonBackgrounds[themeIndex]));
		smallerButton.setImageDrawable(AppUtil.createStateDrawable(
				controller.activity, ThemeConfig.fontSmallIcons[themeIndex]));
		smallerButton.setOnClickListener(new FontSmallerClickListener(
				controller, largerButton, smallerButton));
		largerButton.setBackgroundDrawable(AppUtil.createStateDrawable(
				controller.activity, ThemeConfig.buttonBackgrounds[themeIndex]));
		largerButton.setImageDrawable(AppUtil.createStateDrawable(
				controller.activity, ThemeConfig.fontLargeIcons[themeIndex]));
		largerButton.setOnClickListener(new FontLargerClickListener(
				controller, largerButton, smallerButton));
		// Size buttons are disabled and faded to alpha 102 at the ends of the range: smaller works
		// only above 13 and larger only below 32, so at size 13 only the larger button works and
		// at 32 only the smaller one does.
		int fontSize = controller.activity.getSettings().getFontSize();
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
		Button changeFontButton = (Button) view
				.findViewById(R.id.dialog_font_layout_btn_font_change);
		changeFontButton.setBackgroundDrawable(AppUtil.createStateDrawable(
				controller.activity, ThemeConfig.buttonBackgrounds[themeIndex]));
		changeFontButton
				.setTextColor(ThemeConfig.buttonTextColors[themeIndex][0]);
		// The touch listener receives the theme row so it can change the text colour while the
		// button is pressed.
		changeFontButton.setOnTouchListener(new TextColorTouchListener(
				changeFontButton, themeIndex));
		changeFontButton.setOnClickListener(new FontChangeClickListener(
				controller));
		Button lineSpace0 = (Button) view
				.findViewById(R.id.dialog_font_layout_btn_linespace0);
		Button lineSpace1 = (Button) view
				.findViewById(R.id.dialog_font_layout_btn_linespace1);
		Button lineSpace2 = (Button) view
				.findViewById(R.id.dialog_font_layout_btn_linespace2);
		// Spacing 0, 1 or 2 lights its own button with inner index 1 and leaves the other two at
		// index 0; any other stored value is shown as spacing 0.
		switch (controller.activity.getSettings().getLineSpacing()) {
		case 0:
			lineSpace0.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[themeIndex][0][1]);
			lineSpace1.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[themeIndex][1][0]);
			lineSpace2.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[themeIndex][2][0]);
			break;
		case 1:
			lineSpace0.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[themeIndex][0][0]);
			lineSpace1.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[themeIndex][1][1]);
			lineSpace2.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[themeIndex][2][0]);
			break;
		case 2:
			lineSpace0.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[themeIndex][0][0]);
			lineSpace1.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[themeIndex][1][0]);
			lineSpace2.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[themeIndex][2][1]);
			break;
		default:
			lineSpace0.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[themeIndex][0][1]);
			lineSpace1.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[themeIndex][1][0]);
			lineSpace2.setBackgroundResource(ThemeConfig.lineSpaceBackgrounds[themeIndex][2][0]);
			break;
		}
		// Each spacing listener receives all three buttons and the theme row, so one click can
		// repaint the whole group.
		lineSpace0.setOnClickListener(new LineSpacingOneListener(controller,
				lineSpace0, themeIndex, lineSpace1, lineSpace2));
		lineSpace1.setOnClickListener(new LineSpacingTwoListener(controller,
				lineSpace0, themeIndex, lineSpace1, lineSpace2));
		lineSpace2.setOnClickListener(new LineSpacingThreeListener(controller,
				lineSpace0, themeIndex, lineSpace1, lineSpace2));
		((ImageView) view.findViewById(R.id.dialog_font_layout_angle))
				.setImageResource(ThemeConfig.dialogBackgrounds[themeIndex][1]);
		// Offset is three tenths of the screen width minus 86dp from the left; a 1080px screen at
		// density 3 gives 324 - 258 = 66px.
		controller.showPopup(view, R.style.BookActivity_DialogFontAnimation,
				Gravity.BOTTOM | Gravity.LEFT, AppUtil.getScreenWidth() * 3 / 10
						- (int) (86.0F * controller.activity.getScreenInfo().density),
				controller.bottomMenuHeight);
	}

	/**
	 * Builds the theme popup. In day mode the current theme's button gets the selection
	 * background; in night mode no button is marked and all six are dimmed to alpha 127. One
	 * listener is shared by the six buttons.
	 */
	static void showThemeDialog(BookMenuController controller) {
		EventLogger.INSTANCE.logEvent("[READ-MENUON-THEME]", false);
		View view = View.inflate(controller.activity,
				R.layout.dialog_theme_layout, null);
		int themeIndex;
		if (controller.activity.getSettings().isNightMode()) {
			themeIndex = 6;
		} else {
			themeIndex = controller.activity.getSettings().getThemeIndex();
			if (themeIndex >= 6) {
				themeIndex = 0;
			}
		}
		view.findViewById(R.id.dialog_theme_layout_bg)
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[themeIndex][0]);
		ImageButton theme0 = (ImageButton) view
				.findViewById(R.id.dialog_theme_layout_ib_0);
		ImageButton theme1 = (ImageButton) view
				.findViewById(R.id.dialog_theme_layout_ib_1);
		ImageButton theme2 = (ImageButton) view
				.findViewById(R.id.dialog_theme_layout_ib_2);
		ImageButton theme3 = (ImageButton) view
				.findViewById(R.id.dialog_theme_layout_ib_3);
		ImageButton theme4 = (ImageButton) view
				.findViewById(R.id.dialog_theme_layout_ib_4);
		ImageButton theme5 = (ImageButton) view
				.findViewById(R.id.dialog_theme_layout_ib_5);
		if (!controller.activity.getSettings().isNightMode()) {
			switch (controller.activity.getSettings().getThemeIndex()) {
			case 0:
				theme0.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 1:
				theme1.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 2:
				theme2.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 3:
				theme3.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 4:
				theme4.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			case 5:
				theme5.setBackgroundResource(R.drawable.book_theme_sellect);
				break;
			default:
				break;
			}
		}
		if (controller.activity.getSettings().isNightMode()) {
			theme0.getDrawable().setAlpha(127);
			theme1.getDrawable().setAlpha(127);
			theme2.getDrawable().setAlpha(127);
			theme3.getDrawable().setAlpha(127);
			theme4.getDrawable().setAlpha(127);
			theme5.getDrawable().setAlpha(127);
		}
		// Cleared before the listener is attached, so it only reports a change made in this popup.
		controller.isThemeChanged = false;
		ThemeClickListener themeClickListener = new ThemeClickListener(
				controller, theme0, theme1, theme2, theme3, theme4, theme5,
				view);
		theme0.setOnClickListener(themeClickListener);
		theme1.setOnClickListener(themeClickListener);
		theme2.setOnClickListener(themeClickListener);
		theme3.setOnClickListener(themeClickListener);
		theme4.setOnClickListener(themeClickListener);
		theme5.setOnClickListener(themeClickListener);
		view.findViewById(R.id.dialog_theme_angle)
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[themeIndex][1]);
		// The theme popup is centred above the bottom bar.
		controller.showPopup(view,
				R.style.BookActivity_DialogLooKOverAnimation, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0,
				controller.bottomMenuHeight);
	}

	@SuppressWarnings("deprecation")
	static void showJumpDialog(BookMenuController controller) {
		// Starts at the night row 6 and is replaced by the day theme, clamped to 0 for 6 or more,
		// unless night mode is on.
		int themeIndex = 6;
		controller.activity.getBookView().savePosition();
		new BookInfoStore();
		Book bookInfo = BookInfoStore.getBookInfo(MyBookActivity
				.getBookId());
		controller.activity.setChapterCount((int) bookInfo.getChapterCount());
		EventLogger.INSTANCE.logEvent("[READ-MENUON-JUMPCHAPTER]", false);
		// popupX is the same offset as the font popup, 66px for a 1080px screen at density 3. tipX
		// is half of 300dp plus popupX minus half of 46dp: 450 + 66 - 69 = 447 at density 3.
		int popupX = AppUtil.getScreenWidth() * 3 / 10
				- (int) (86.0F * controller.activity.getScreenInfo().density);
		int tipX = (int) (300.0F * controller.activity.getScreenInfo().density)
				/ 2 + popupX
				- (int) (46.0F * controller.activity.getScreenInfo().density)
				/ 2;
		// tipY is 130dp above the bottom bar: 390 + 141 = 531 at density 3.
		int tipY = (int) (130.0F * controller.activity.getScreenInfo().density)
				+ controller.bottomMenuHeight;
		controller.progress = controller.activity.getBookView()
				.getReadProgress();
		View view = View.inflate(controller.activity,
				R.layout.dialog_jump_layout, null);
		if (!controller.activity.getSettings().isNightMode()) {
			themeIndex = controller.activity.getSettings().getThemeIndex();
			if (themeIndex >= 6) {
				themeIndex = 0;
			}
		}
		view.findViewById(R.id.dialog_jump_layout_bg)
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[themeIndex][0]);
		view.findViewById(R.id.dialog_jump_layout_sb_bg)
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[themeIndex][2]);
		Button cancelButton = (Button) view
				.findViewById(R.id.dialog_jump_layout_btn_cancel);
		cancelButton
				.setTextColor(ThemeConfig.cancelTextColors[themeIndex][0]);
		// The cancel button starts disabled and faded to alpha 102; the seek bar listener receives
		// it along with the theme row and tip position.
		cancelButton.setEnabled(false);
		cancelButton.setBackgroundDrawable(AppUtil.createStateDrawable(
				controller.activity, ThemeConfig.buttonBackgrounds[themeIndex]));
		cancelButton.getBackground().setAlpha(102);
		cancelButton.setOnTouchListener(new TextColorTouchListener(
				cancelButton, themeIndex));
		cancelButton.setOnClickListener(new JumpCancelClickListener(
				controller));
		controller.jumpSeekBar = (SeekBar) view
				.findViewById(R.id.dialog_jump_layout_seekbar);
		controller.jumpSeekBar.setMax(10000);
		controller.jumpSeekBar
				.setProgress((int) (controller.progress * 100.0F));
		// The secondary progress stays at the starting point while the primary follows the thumb,
		// so the start stays marked during a drag.
		controller.jumpSeekBar
				.setSecondaryProgress((int) (controller.progress * 100.0F));
		controller.jumpSeekBar
				.setOnSeekBarChangeListener(new JumpSeekBarListener(
						controller, cancelButton, themeIndex, tipX, tipY));
		Button previousChapterButton = (Button) view
				.findViewById(R.id.dialog_jump_layout_btn_pre_chapter);
		// The chapter buttons are styled for the theme but hidden.
		previousChapterButton.setVisibility(View.GONE);
		previousChapterButton.setBackgroundDrawable(AppUtil.createStateDrawable(
				controller.activity, ThemeConfig.buttonBackgrounds[themeIndex]));
		previousChapterButton
				.setTextColor(ThemeConfig.buttonTextColors[themeIndex][0]);
		Button nextChapterButton = (Button) view
				.findViewById(R.id.dialog_jump_layout_btn_next_chapter);
		nextChapterButton.setVisibility(View.GONE);
		nextChapterButton
				.setTextColor(ThemeConfig.buttonTextColors[themeIndex][0]);
		nextChapterButton.setBackgroundDrawable(AppUtil.createStateDrawable(
				controller.activity, ThemeConfig.buttonBackgrounds[themeIndex]));
		view.findViewById(R.id.dialog_jump_layout_angle)
				.setBackgroundResource(ThemeConfig.dialogBackgrounds[themeIndex][1]);
		// The popup is placed popupX in from the right edge.
		controller.showPopup(view, R.style.BookActivity_DialogJumpAnimation,
				Gravity.BOTTOM | Gravity.RIGHT, popupX, controller.bottomMenuHeight);
	}

	/**
	 * Always returns false.
	 */
	static boolean isOnlineBook() {
		return false;
	}

	/**
	 * Builds the full-screen settings dialog. It hides the cache-chapter, flip-book and divider
	 * rows, shows each control in its stored state, replaces any earlier settings dialog and then
	 * closes the reading menu.
	 */
	static void showSettingDialog(BookMenuController controller) {
		EventLogger.INSTANCE.logEvent("[READ-MENUON-MORESET]", false);
		View view = View.inflate(controller.activity,
				R.layout.dialog_setting_layout, null);
		((FrameLayout) view.findViewById(R.id.fl_setting_cach_chapter))
				.setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.dialog_setting_layout_tv_devide))
				.setVisibility(View.GONE);
		((TextView) view.findViewById(R.id.dialog_setting_layout_tv_devide2))
				.setVisibility(View.GONE);
		Button closeButton = (Button) view
				.findViewById(R.id.dialog_setting_layout_btn_close);
		// Cleared before the close listener is attached.
		controller.isCacheDialog = false;
		closeButton.setOnClickListener(new SettingCloseClickListener(
				controller));
		((FrameLayout) view.findViewById(R.id.fl_flip_book))
				.setVisibility(View.GONE);
		SeekBar cacheSeekBar = (SeekBar) view
				.findViewById(R.id.dialog_setting_layout_seekbar_cache);
		// A cache count of 1 to 10 maps to progress 0 to 9, so a count of 3 is progress 2; the
		// label beside it shows the count itself.
		cacheSeekBar.setMax(9);
		cacheSeekBar.setProgress(controller.activity.getSettings()
				.getCacheCount() - 1);
		cacheSeekBar.setSecondaryProgress(controller.activity.getSettings()
				.getCacheCount() - 1);
		TextView cacheTextView = (TextView) view
				.findViewById(R.id.dialog_setting_layout_tv_cache);
		cacheTextView.setText(""
				+ controller.activity.getSettings().getCacheCount());
		cacheSeekBar.setOnSeekBarChangeListener(new CacheSeekBarListener(
				controller, cacheSeekBar, cacheTextView));
		TextView sensorTextView = (TextView) view
				.findViewById(R.id.dialog_setting_layout_tv_sensor);
		sensorTextView.setText(controller.activity.getSettings()
				.isLandscape() ? controller.orientationNames[1]
				: controller.orientationNames[0]);
		((LinearLayout) view.findViewById(R.id.dialog_setting_layout_ll_sensor))
				.setOnClickListener(new OrientationClickListener(controller,
						sensorTextView));
		// Each toggle below starts in its stored state and its listener receives the button so it
		// can repaint it.
		ImageButton fullScreenButton = (ImageButton) view
				.findViewById(R.id.dialog_setting_layout_btn_fullscreen);
		toggleDrawOff(fullScreenButton, controller.activity.getSettings()
				.isFullScreen());
		fullScreenButton.setOnClickListener(new FullscreenClickListener(
				controller, fullScreenButton));
		ImageButton volumeButton = (ImageButton) view
				.findViewById(R.id.dialog_setting_layout_btn_volume);
		toggleDrawOff(volumeButton, controller.activity.getSettings()
				.isVolumeKeyFlip());
		volumeButton.setOnClickListener(new VolumeKeyClickListener(
				controller, volumeButton));
		ImageButton keepScreenOnButton = (ImageButton) view
				.findViewById(R.id.dialog_setting_layout_btn_keepScreenOn);
		toggleDrawOff(keepScreenOnButton, controller.activity.getSettings()
				.isKeepScreenOn());
		keepScreenOnButton.setOnClickListener(new KeepScreenOnClickListener(
				controller, keepScreenOnButton));
		ImageButton leftFlipButton = (ImageButton) view
				.findViewById(R.id.dialog_setting_layout_btn_left_flippage_mode);
		toggleDrawOff(leftFlipButton, controller.activity.getSettings()
				.isLeftFlipMode());
		leftFlipButton.setOnClickListener(new LeftFlipPageClickListener(
				controller, leftFlipButton));
		((Button) view.findViewById(R.id.dialog_setting_layout_btn_reset))
				.setOnClickListener(new SettingResetClickListener(controller,
						cacheSeekBar, cacheTextView, sensorTextView,
						fullScreenButton, volumeButton, keepScreenOnButton,
						leftFlipButton));
		// Any earlier settings dialog is cancelled and forgotten first, so settingDialog refers to
		// at most one dialog.
		controller.dismissSettingDialog();
		// The dialog style follows the application's title-bar setting, as in
		// showChangeFontDialog.
		if (ApplicationData.noTitleBar) {
			controller.settingDialog = new Dialog(controller.activity,
					R.style.dialog_full_notitle);
		} else {
			controller.settingDialog = new Dialog(controller.activity,
					R.style.dialog_full_title);
		}
		controller.settingDialog.setOnKeyListener(new SettingKeyListener(
				controller));
		view.requestFocus();
		controller.settingDialog.setContentView(view);
		controller.settingDialog.getWindow().setWindowAnimations(
				R.style.setting_anim);
		controller.settingDialog.show();
		// The reading menu is closed once the dialog is shown.
		controller.hideMenu();
	}

	/**
	 * Always returns true.
	 */
	static boolean isSingleBook() {
		return true;
	}

	@SuppressWarnings("deprecation")
	final void showMusicDialog() {
		EventLogger.INSTANCE.logEvent("[READ-MENUON-DUOMI]",
				false);
		if (activity.getSettings()
				.isNightMode()) {
			themeIndex = 6;
		} else {
			themeIndex = activity.getSettings()
					.getThemeIndex();
			if (themeIndex >= 6) {
				themeIndex = 0;
			}
		}
		// The maps and flags are rebuilt on every call, so labels and choices from an earlier
		// opening do not carry over.
		channelItems = new HashMap();
		channelViews = new HashMap();
		hasMymusic = false;
		channelSet = false;
		musicChannels = new SongStore().getAll();
		musicView = View.inflate(activity,
				R.layout.dialog_music_layout, null);
		loadingLayout = (LinearLayout) musicView
				.findViewById(R.id.dialog_music_layout_loading_ll);
		songNameLayout = (LinearLayout) musicView
				.findViewById(R.id.dialog_music_layout_song_name_ll);
		otherChannelLayout = (LinearLayout) musicView
				.findViewById(R.id.dialog_music_layout_other_channel_ll);
		musicCloseButton = (ImageView) musicView
				.findViewById(R.id.dialog_music_layout_closed);
		duomiLayout = (LinearLayout) musicView
				.findViewById(R.id.dialog_music_layout_duomi_ll);
		loopModeButton = (ImageView) musicView
				.findViewById(R.id.dialog_music_layout_loop_mode);
		musicPauseButton = (ImageView) musicView
				.findViewById(R.id.dialog_music_layout_pause);
		musicNameView = (TextView) musicView
				.findViewById(R.id.dialog_progress_layout_tv_music_name);
		otherChannelRelativeLayout = (RelativeLayout) musicView
				.findViewById(R.id.dialog_music_layout_other_channel_rl);
		HorizontalScrollView scrollView = (HorizontalScrollView) musicView
				.findViewById(R.id.dialog_music_layout_scroll_view);

		LinearInterpolator linearInterpolator = new LinearInterpolator();
		rotateDownAnimation = new RotateAnimation(0.0F, -180.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF,
				0.5F);
		rotateDownAnimation.setInterpolator(linearInterpolator);
		rotateDownAnimation.setDuration(150L);
		rotateDownAnimation.setFillAfter(true);
		rotateUpAnimation = new RotateAnimation(-180.0F, 0.0F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		rotateUpAnimation.setInterpolator(linearInterpolator);
		rotateUpAnimation.setDuration(150L);
		rotateUpAnimation.setFillAfter(true);
		// 渠道歌曲对应map
		int indexMap = 0;
		for (int i = 0; i < musicChannels.size(); i++) {
			SongItem songItem = (SongItem) musicChannels.get(i);
			TextView textView = new TextView(activity);
			String channelName = songItem.getChannel();
			// A null activity channel is turned into an empty string so the equals calls below do
			// not throw.
			if (activity.musicChannel == null) {
				activity.musicChannel = "";
			}
			// When the activity has a channel, songs with an empty channel take it and it is
			// written back into the SongItem; channelSet records that at least one song did.
			if (!activity.musicChannel
					.equals("")
					&& channelName
							.equals("")) {
				channelName = activity.musicChannel;
				songItem.setChannel(channelName);
				channelSet = true;
			}
			textWidth = (int) textView.getPaint().measureText(
					songItem.getName());
			// Only songs that now have a channel get a label, so the map index counts kept songs;
			// with songs A, B and C where B has no channel, A gets index 0 and C index 1.
			if (!channelName.equals("")) {
				channelItems.put(indexMap, songItem);
				channelViews.put(indexMap, textView);
				textView.setText(songItem.getName());
				textView.setTextSize(18.0f);
				textView.setId(indexMap);
				textView.setOnClickListener(this);
				textView.setPadding(12, 0, 0, 0);
				// Every channel label starts hidden and only the chosen one is
				// shown later.
				textView.setVisibility(View.GONE);
				otherChannelLayout.addView(textView);
				indexMap++;
			}
		}
		// Labels first get the normal channel colour; the chosen label is recoloured with the
		// highlight colour below.
		for (int i = 0; i < channelViews.size(); i++) {
			TextView textView = (TextView) channelViews.get(i);
			textView.setTextColor(ThemeConfig.channelTextColors[themeIndex][0]);
		}

		// The play button and playState start from the player's actual state.
		if (activity.musicPlayer.isPlaying()) {
			musicPauseButton.setBackgroundDrawable(AppUtil.createStateDrawable(
					activity, ThemeConfig.musicPauseIcons[themeIndex]));
			playState = 0;
		} else {
			musicPauseButton.setBackgroundDrawable(AppUtil.createStateDrawable(
					activity, ThemeConfig.musicPlayIcons[themeIndex]));
			playState = 1;
		}

		// Three preferences choose the visible label: the saved channel key, its saved index and
		// the flag read below it.
		String channelKey = Preferences
				.getString("duoMiclickedChannelKey");
		int channelId = Preferences
				.getInt("duoMiclickedChannelIDKey");
		boolean isHaveBookSound = Preferences
				.getBoolean("isHaveBookSoundKey", false);
		handler = new MusicHandler(this, scrollView);
		// With no saved key, the first label is shown.
		if (channelKey.length() == 0) {
			if (((SongItem) channelItems.get(0)).getChannel()
					.equals("mymusic")) {
				hasMymusic = true;
			}
			((TextView) channelViews.get(0)).setVisibility(View.VISIBLE);
			((TextView) channelViews.get(0)).setPadding(0, 0, 0, 0);
			((TextView) channelViews.get(0))
					.setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
		} else {
			// With a saved key, channelSet and a non-negative index, the index is used as saved
			// when the flag is true and moved up one when it is false; a negative index falls back
			// to label 0. Without channelSet, the index is moved down one when the flag is true
			// and it is above 0, and used as saved otherwise. For a saved index of 2 the four
			// cases give 2, 3, 1 and 2.
			if (channelSet) {
				if (channelKey.length() >= 0 && channelId >= 0) {
					if (isHaveBookSound) {
						if (((SongItem) channelItems.get(channelId)).getChannel()
								.equals("mymusic")) {
							hasMymusic = true;
						}
						((TextView) channelViews.get(channelId))
								.setVisibility(View.VISIBLE);
						((TextView) channelViews.get(channelId)).setPadding(0,
								0, 0, 0);
						((TextView) channelViews.get(channelId))
								.setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
					} else {
						if (((SongItem) channelItems.get(channelId + 1)).getChannel()
								.equals("mymusic")) {
							hasMymusic = true;
						}
						((TextView) channelViews.get(channelId + 1))
								.setVisibility(View.VISIBLE);
						((TextView) channelViews.get(channelId + 1)).setPadding(
								0, 0, 0, 0);
						((TextView) channelViews.get(channelId + 1))
								.setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
					}
				} else {
					if (((SongItem) channelItems.get(0)).getChannel()
							.equals("mymusic")) {
						hasMymusic = true;
					}
					((TextView) channelViews.get(0))
							.setVisibility(View.VISIBLE);
					((TextView) channelViews.get(0)).setPadding(0, 0, 0, 0);
					((TextView) channelViews.get(0))
							.setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
				}
			} else {
				if (isHaveBookSound && channelId > 0) {
					if (((SongItem) channelItems.get(channelId - 1)).getChannel()
							.equals("mymusic")) {
						hasMymusic = true;
					}
					((TextView) channelViews.get(channelId - 1))
							.setVisibility(View.VISIBLE);
					((TextView) channelViews.get(channelId - 1))
							.setPadding(0, 0, 0, 0);
					((TextView) channelViews.get(channelId - 1))
							.setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
				} else {
					if (((SongItem) channelItems.get(channelId)).getChannel()
							.equals("mymusic")) {
						hasMymusic = true;
					}
					((TextView) channelViews.get(channelId))
							.setVisibility(View.VISIBLE);
					((TextView) channelViews.get(channelId)).setPadding(0, 0,
							0, 0);
					((TextView) channelViews.get(channelId))
							.setTextColor(ThemeConfig.channelTextColors[themeIndex][1]);
				}
			}
		}
		// The extra music row is shown only when the chosen label's song is on the mymusic
		// channel.
		if (hasMymusic) {
			duomiLayout.setVisibility(View.VISIBLE);
		} else {
			duomiLayout.setVisibility(View.GONE);
		}
		// loading
		songNameLayout.setVisibility(View.VISIBLE);
		loadingLayout.setVisibility(View.GONE);
		musicListExpanded = false;
		LinearLayout dialogBgLinearLayout = (LinearLayout) musicView
				.findViewById(R.id.dialog_music_layout_bg);
		dialogBgLinearLayout
				.setBackgroundResource(ThemeConfig.musicDialogBackgrounds[themeIndex][0]);
		ImageView colorBackgroundImageView = (ImageView) musicView
				.findViewById(R.id.dialog_music_layout_angle);
		colorBackgroundImageView
				.setImageResource(ThemeConfig.musicDialogBackgrounds[themeIndex][1]);
		musicCloseButton.setImageResource(ThemeConfig.musicDialogBackgrounds[themeIndex][2]);
		TextView loadingTextView = (TextView) musicView
				.findViewById(R.id.dialog_progress_layout_tv_loading);
		loadingTextView.setTextColor(ThemeConfig.channelTextColors[themeIndex][0]);

		String songName = activity.musicPlayer
				.getSongName();
		// The right padding of 110dp keeps the song name clear of the controls beside it.
		songNameLayout.setPadding(0, 0,
				(int) (110.0F * activity.getScreenInfo().density),
				0);
		musicNameView.setFocusable(true);
		// An empty song name falls back to the default name string.
		if (!"".equals(songName)) {
			musicNameView.setText(songName);
		} else {
			musicNameView.setText(R.string.duomi_song_name_default);
		}
		musicNameView.setTextColor(ThemeConfig.channelTextColors[themeIndex][0]);

		ImageView previousImageView = (ImageView) musicView
				.findViewById(R.id.dialog_music_layout_previous);
		previousImageView.setBackgroundDrawable(AppUtil.createStateDrawable(
				activity, ThemeConfig.musicPreviousIcons[themeIndex]));
		ImageView nextImageView = (ImageView) musicView
				.findViewById(R.id.dialog_music_layout_next);
		nextImageView.setBackgroundDrawable(AppUtil.createStateDrawable(activity,
				ThemeConfig.musicNextIcons[themeIndex]));

		ImageView duomiImageView = (ImageView) musicView
				.findViewById(R.id.dialog_music_layout_duomi);
		duomiImageView.setBackgroundDrawable(AppUtil.createStateDrawable(
				activity, ThemeConfig.duomiIcons[themeIndex]));
		musicView
				.findViewById(R.id.dialog_music_layout_play_buttons_ll1)
				.setBackgroundResource(ThemeConfig.musicDialogBackgrounds[themeIndex][3]);

		musicCloseButton.setOnClickListener(new MusicCloseClickListener(this));
		// The loop-mode icon follows the one of the four player modes that matches; if none
		// matches the icon is left unset.
		if ((activity.musicPlayer
				.getLoopMode() == activity.musicPlayer.sequentialMode)) {
			loopModeButton.setBackgroundDrawable(AppUtil
					.createStateDrawable(activity,
							ThemeConfig.sequentialModeIcons[themeIndex]));
		} else if ((activity.musicPlayer
				.getLoopMode() == activity.musicPlayer.listLoopMode)) {
			loopModeButton.setBackgroundDrawable(AppUtil
					.createStateDrawable(activity,
							ThemeConfig.listLoopModeIcons[themeIndex]));
		} else if ((activity.musicPlayer
				.getLoopMode() == activity.musicPlayer.repeatOneMode)) {
			loopModeButton.setBackgroundDrawable(AppUtil
					.createStateDrawable(activity,
							ThemeConfig.repeatOneModeIcons[themeIndex]));
		} else if ((activity.musicPlayer
				.getLoopMode() == activity.musicPlayer.randomMode)) {
			loopModeButton.setBackgroundDrawable(AppUtil
					.createStateDrawable(activity,
							ThemeConfig.randomModeIcons[themeIndex]));
		}
		// Each control gets a listener holding this controller.
		loopModeButton.setOnClickListener(new LoopModeClickListener(this));
		previousImageView.setOnClickListener(new PreviousSongClickListener(this));
		musicPauseButton.setOnClickListener(new PauseClickListener(this));
		nextImageView.setOnClickListener(new NextSongClickListener(this));
		duomiImageView.setOnClickListener(new DuomiClickListener(this));
		// The y offset is one and a half times the top bar plus the status bar, minus 22dp.
		showPopup(musicView,
				R.style.BookActivity_DialogMusicAnimation, Gravity.TOP | Gravity.RIGHT, 0,
				(topMenuHeight
						+ activity.getScreenInfo().statusBarHeight)
						* 3 / 2 - AppUtil.dipToPx(22.0F));

	}

	/**
	 * Shows the volume toast at most once: only while volume-key paging is on and the stored flag
	 * is false, after which the flag is set, so later calls show nothing.
	 */
	private void showVolumeTip() {
		if (!Preferences
				.getBoolean(
						"isShowDuomiAdjustingVolumeDialog",
						false)
				&& activity.getSettings()
						.isVolumeKeyFlip()) {
			AppUtil.showToast(R.string.duomi_adjusting_volume_message,
					true);
			Preferences
					.putBoolean("isShowDuomiAdjustingVolumeDialog",
							true);
		}
	}

	/**
	 * Attaches the confirm and cancel listeners, runs the init steps in order, then shows the
	 * dialog; the new dialog replaces any earlier reference.
	 */
	static void showBrightnessSyncDialog(BookMenuController controller) {
		controller.brightnessSyncDialog = new BrightnessSyncDialog(controller.activity);
		controller.brightnessSyncDialog.setPositiveListener(new BrightnessSyncConfirmListener(
				controller));
		controller.brightnessSyncDialog.setNegativeListener(new BrightnessSyncCancelListener(
				controller));
		controller.brightnessSyncDialog.initTitle();
		controller.brightnessSyncDialog.initMessage();
		controller.brightnessSyncDialog.initPositiveButton();
		controller.brightnessSyncDialog.initNegativeButton();
		controller.brightnessSyncDialog.initContent();
		controller.brightnessSyncDialog.initWindow();
		controller.brightnessSyncDialog.show();
	}

	/**
	 * Drops the reference to the brightness sync dialog without dismissing it; it always returns
	 * null.
	 */
	static BrightnessSyncDialog clearBrightnessSyncDialog(BookMenuController controller) {
		controller.brightnessSyncDialog = null;
		return null;
	}

	/**
	 * Shows the colour picker at the bottom centre. The listener passed to init receives the
	 * controller for the colour that is picked.
	 */
	static void showColorPicker(BookMenuController controller) {
		ColorPickerView colorPickerView = new ColorPickerView(
				controller.activity);
		colorPickerView.init(controller.activity.getSettings(),
				new ColorPickedListener(controller));
		controller.colorPopup = new PopupWindow(colorPickerView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		controller.colorPopup.setFocusable(true);
		// The background drawable lets this focusable popup be closed by a touch outside it or the
		// back key.
		controller.colorPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		controller.colorPopup.showAtLocation(
				controller.activity.getBookView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		controller.colorPopup.update();
	}

	/**
	 * Dismisses the current tip and clears the field; does nothing when no tip is tracked.
	 */
	static void dismissTip(BookMenuController controller) {
		if (controller.tipPopup != null) {
			controller.tipPopup.dismiss();
			controller.tipPopup = null;
		}
	}

	/**
	 * Opens a full-screen font list with a default entry first and the stored fonts after it,
	 * whose file names are rewritten to full paths. fontChanged is cleared before the item
	 * listener is attached, and the dismiss listener receives the controller.
	 */
	static void showChangeFontDialog(BookMenuController controller) {
		View view = View.inflate(controller.activity,
				R.layout.changefont_layout, null);
		Dialog dialog;
		if (ApplicationData.noTitleBar) {
			dialog = new Dialog(controller.activity,
					R.style.dialog_full_notitle);
		} else {
			dialog = new Dialog(controller.activity,
					R.style.dialog_full_title);
		}
		((Button) view.findViewById(R.id.changefont_layout_btn_close))
				.setOnClickListener(new FontDialogCloseClickListener(dialog));
		dialog.setOnDismissListener(new FontDialogDismissListener(controller));
		ListView fontListView = (ListView) view
				.findViewById(R.id.dialog_change_font_layout_lv_font);
		FontInfo defaultFont = new FontInfo();
		defaultFont.setFileName("default");
		defaultFont.setDisplayName("系统字体");
		List list = null;
		// A second read runs if the first throws, and a third in finally if the list is still
		// null.
		try {
			list = new FontStore().getFonts();
		} catch (Exception e) {
			list = new FontStore().getFonts();
			e.printStackTrace();
		} finally {
			// retry once if no font list was loaded
			if (list == null) {
				list = new FontStore().getFonts();
			}
		}
		// A list that is still null becomes empty, so the default entry can always be added.
		if (list == null) {
			list = new ArrayList();
		} else {
			for (int i = 0; i < list.size(); i++) {
				FontInfo font = (FontInfo) list.get(i);
				// The path prefix depends on whether external storage is used; either way the path
				// is normalised before it replaces the stored name.
				if (AppUtil.useExternalStorage()) {
					font.setFileName(AppUtil.normalizePath(AppUtil
							.getStoragePath()
							+ AppPaths.FONT_DIR
							+ font.getFileName()));
				} else {
					font.setFileName(AppUtil.normalizePath(AppUtil
							.getStoragePath()
							+ "/tadu/font/"
							+ font.getFileName()));
				}
				list.set(i, font);
			}
		}
		// The default entry is inserted after the paths are rewritten, so its plain name is kept
		// and it stays at position 0, where setSelection scrolls.
		list.add(0, defaultFont);
		String fontName = controller.activity.getSettings().getFontName();
		FontListAdapter adapter = new FontListAdapter(controller.activity,
				list, fontName);
		fontListView.setAdapter(adapter);
		fontListView.setSelection(0);
		controller.fontChanged = false;
		fontListView.setOnItemClickListener(new FontItemClickListener(
				controller, list, adapter));
		dialog.setContentView(view);
		dialog.show();
	}

	/**
	 * Does nothing until showMusicDialog has built musicView. Status 0 shows the pause icon.
	 * Status 1 shows the play icon if the pause icon was up, or the pause icon if the play icon
	 * was up and the player is playing; for example playState 1 with a stopped player leaves the
	 * icon alone. Any other status only updates the name and rows.
	 */
	public final void updatePlayButton(int status) {
		if (musicView != null) {
			musicNameView.setFocusable(true);
			musicNameView.setText(activity.musicPlayer
					.getSongName());
			switch (status) {
			case 0:
				musicPauseButton
						.setBackgroundDrawable(AppUtil
								.createStateDrawable(activity,
										ThemeConfig.musicPauseIcons[themeIndex]));
				playState = 0;
				break;
			case 1:
				if (playState == 0) {
					musicPauseButton.setBackgroundDrawable(AppUtil
							.createStateDrawable(activity,
									ThemeConfig.musicPlayIcons[themeIndex]));
					playState = 1;
				} else if (playState == 1
						&& activity.musicPlayer
								.isPlaying()) {
					musicPauseButton.setBackgroundDrawable(AppUtil
							.createStateDrawable(activity,
									ThemeConfig.musicPauseIcons[themeIndex]));
					playState = 0;
				}
				break;
			}
			// The song name is hidden while the list is expanded and the loading row is always hidden
			// afterwards.
			if (musicListExpanded) {
				if (songNameLayout.getVisibility() != View.GONE) {
					songNameLayout.setVisibility(View.GONE);
				}
			} else {
				if (songNameLayout.getVisibility() != View.VISIBLE) {
					songNameLayout.setVisibility(View.VISIBLE);
				}
			}
			if (loadingLayout.getVisibility() != View.GONE) {
				loadingLayout.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Passes the url with an empty title and a flag marking the call as coming from the book
	 * screen. Exceptions are printed and swallowed.
	 */
	public final void openBrowser(String url) {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("url", url);
			bundle.putString("tilte", "");
			bundle.putBoolean("isfrombookactivity", true);
			if (webBrowser == null) {
				webBrowser = new BrowserLauncher(activity,
						bundle);
			} else {
				webBrowser.updateArguments(bundle);
			}
			webBrowser.show(closeOnBack);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Adds a bookmark for the current page only if none exists, storing chapter, book, page text,
	 * current time and page offset. On delete it removes every stored bookmark matching the book,
	 * chapter and page offset, and only if the page is bookmarked; the other cases do nothing.
	 * Errors are printed, not rethrown.
	 */
	public final void saveBookmark(boolean isDelete) {
		try {
			new BookmarkStore();
			if (!isDelete) {
				if (!activity.getBookView()
						.isBookmarked()) {
					Bookmark bookmark = new Bookmark();
					bookmark.setChapterId(activity.getBookView().getChapterId());
					bookmark.setBookId(MyBookActivity.getBookId());
					bookmark.setLineText(activity.getBookView().getPageContent());
					bookmark.setTime(String.valueOf(AppUtil.getCurrentTime()));
					bookmark.setOffset(activity.getBookView().currentPage.getPageOffset());
					List list = new ArrayList();
					list.add(bookmark);
					BookmarkStore.addBookmarks(list);
				}
			} else if (activity.getBookView().isBookmarked()) {
				int articleId = activity.getBookView()
						.getChapterId();
				int position = activity.getBookView().currentPage.getPageOffset();
				List list = BookmarkStore
						.getBookmarks(MyBookActivity.getBookId(),
								articleId, position);
				for (int i = 0; i < list.size(); i++) {
					BookmarkStore.deleteBookmark(MyBookActivity.getBookId(), ((Bookmark) list.get(i)).getId());
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * True while the bottom bar or the current dialog popup is on screen; a dismissed popup whose
	 * reference is still kept counts as not showing.
	 */
	public final boolean isMenuShowing() {
		return ((bottomMenuPopup != null) && bottomMenuPopup.isShowing())
				|| ((dialogPopup != null) && dialogPopup.isShowing());
	}

	@SuppressWarnings("deprecation")
	public final void showMenu() {
		EventLogger.INSTANCE.logEvent("[READ-MENUON]",
				false);
		if (bottomMenuPopup == null) {
			screenWidth = AppUtil.getScreenWidth();
			// 47dp gives 141px at density 3; this height also lifts the dialog popups above the
			// bar.
			bottomMenuHeight = (int) (47.0F * activity.getScreenInfo().density);
			bottomMenuView = View.inflate(activity,
					R.layout.book_menubar_layout, null);
			bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ll_bg)
					.setBackgroundDrawable(
							new BitmapDrawable(
									createMenuBackground(bottomMenuHeight)));

			ImageButton ib0 = (ImageButton) bottomMenuView
					.findViewById(R.id.book_menubar_bottom_layout_ib_0);
			ImageButton ib1 = (ImageButton) bottomMenuView
					.findViewById(R.id.book_menubar_bottom_layout_ib_1);
			ImageButton ib2 = (ImageButton) bottomMenuView
					.findViewById(R.id.book_menubar_bottom_layout_ib_2);
			ImageButton ib3 = (ImageButton) bottomMenuView
					.findViewById(R.id.book_menubar_bottom_layout_ib_3);
			ImageButton ib4 = (ImageButton) bottomMenuView
					.findViewById(R.id.book_menubar_bottom_layout_ib_4);

			int themeIndex = activity.getSettings()
					.getThemeIndex();
			if (activity.getSettings()
					.isNightMode()) {
				themeIndex = 6;
			} else if (themeIndex >= 6) {
				themeIndex = 0;
			}

			ib0.setBackgroundDrawable(AppUtil.createStateDrawable(
					activity, ThemeConfig.menuButtonIcons[themeIndex][0]));
			ib1.setBackgroundDrawable(AppUtil.createStateDrawable(
					activity, ThemeConfig.menuButtonIcons[themeIndex][1]));
			ib2.setBackgroundDrawable(AppUtil.createStateDrawable(
					activity, ThemeConfig.menuButtonIcons[themeIndex][2]));
			ib3.setBackgroundDrawable(AppUtil.createStateDrawable(
					activity, ThemeConfig.menuButtonIcons[themeIndex][3]));
			ib4.setBackgroundDrawable(AppUtil.createStateDrawable(
					activity, ThemeConfig.menuButtonIcons[themeIndex][4]));

			// The five buttons open brightness, font, theme, jump and the settings dialog, in that
			// order.
			ib0.setOnClickListener(new BrightnessMenuClickListener(this));
			ib1.setOnClickListener(new FontMenuClickListener(this));
			ib2.setOnClickListener(new ThemeMenuClickListener(this));
			ib3.setOnClickListener(new JumpMenuClickListener(this));
			ib4.setOnClickListener(new MoreSettingMenuClickListener(this));

			bottomMenuPopup = new PopupWindow(bottomMenuView,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			// The bars are not focusable, so key events stay with the activity window while they
			// show.
			bottomMenuPopup.setFocusable(false);
			bottomMenuPopup
					.setAnimationStyle(R.style.menubar_anim);
			bottomMenuPopup.showAtLocation(activity.getBookView(),
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			bottomMenuPopup.update();

			topMenuHeight = (int) (50.0F * activity.getScreenInfo().density);
			topMenuView = View.inflate(activity,
					R.layout.book_menubar_top_layout, null);
			topMenuView
					.findViewById(R.id.book_menubar_top_layout_id)
					.setBackgroundDrawable(
							new BitmapDrawable(
									createMenuBackground(topMenuHeight)));

			ImageView userImageView = (ImageView) topMenuView
					.findViewById(R.id.book_menubar_top_layout_user_img);
			userImageView
					.setImageResource(ThemeConfig.userIcons[themeIndex]);
			userImageView.setOnClickListener(new UserImageClickListener(this));

			ImageView musicImageView = (ImageView) topMenuView
					.findViewById(R.id.book_menubar_top_layout_music_img);
			// The music icon appears and gets a listener only when the activity has music enabled;
			// otherwise it is removed from the layout.
			if (activity.musicEnabled) {
				musicImageView.setBackgroundDrawable(AppUtil.createStateDrawable(
						activity, ThemeConfig.musicIcons[themeIndex]));
				musicImageView.setOnClickListener(new MusicImageClickListener(this));
			} else {
				musicImageView.setVisibility(View.GONE);
			}

			TextView nameTextView = (TextView) topMenuView
					.findViewById(R.id.book_menubar_top_layout_user_name);
			if (themeIndex == 5) {
				nameTextView.setTextColor(userNameColor);
			} else {
				nameTextView
						.setTextColor(activity.getSettings()
										.getTextColor());
			}
			nameTextView
					.setText(SessionManager.INSTANCE.getAccountInfo()
							.getNickname());
			nameTextView.setOnClickListener(new UserNameClickListener(this));

			ImageView bookmarkImageView = (ImageView) topMenuView
					.findViewById(R.id.book_menubar_top_layout_mk);
			bookmarkImageView.setBackgroundDrawable(AppUtil.createStateDrawable(
					activity, ThemeConfig.bookmarkIcons[themeIndex]));
			bookmarkImageView.setOnClickListener(new BookmarkClickListener(this));

			bookmarkImage = (ImageView) topMenuView
					.findViewById(R.id.book_menubar_top_layout_mk_h);
			// The ribbon uses the bitmap held by the book view, and its start state follows the
			// current page.
			bookmarkImage.setImageBitmap(activity.getBookView().bookmarkBitmap);
			bookmarkImage.setOnClickListener(new BookmarkRibbonClickListener(this));

			if (activity.getBookView()
					.isBookmarked()) {
				bookmarkImage.setVisibility(View.VISIBLE);
			} else {
				bookmarkImage.setVisibility(View.INVISIBLE);
			}

			topMenuPopup = new PopupWindow(topMenuView,
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			topMenuPopup.setFocusable(false);
			topMenuPopup.setAnimationStyle(R.style.menubar_anim);
			// The top bar sits just below the status bar.
			topMenuPopup.showAtLocation(activity.getBookView(),
					Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0,
					activity.getScreenInfo().statusBarHeight);
			topMenuPopup.update();

			handleImage = new ImageView(activity);
			handleImage.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			handleImage.setBackgroundDrawable(null);
			handleImage.setBackgroundDrawable(AppUtil.createStateDrawable(
					activity, ThemeConfig.handleIcons[themeIndex]));
			handleImage.setOnClickListener(new HandleClickListener(this));

			// The handle popup is sized from the row-0 handle image whatever the theme, decoding
			// it once for the width and once for the height.
			handlePopup = new PopupWindow(handleImage, BitmapFactory
					.decodeResource(activity.getResources(),
							ThemeConfig.handleIcons[0][0]).getWidth(),
					BitmapFactory.decodeResource(activity.getResources(),
							ThemeConfig.handleIcons[0][0]).getHeight());
			handlePopup.setFocusable(false);
			handlePopup.setAnimationStyle(R.style.menubar_anim);
			// Placed at the left edge, centred vertically and moved by the status bar height minus
			// 20dp.
			handlePopup.showAtLocation(activity.getBookView(),
					Gravity.LEFT | Gravity.CENTER_VERTICAL,
					0, activity.getScreenInfo().statusBarHeight
							- AppUtil.dipToPx(20.0F));
			handlePopup.update();

		}
	}

	/**
	 * Dismisses and forgets the colour picker, dialog popup, bottom bar, handle and top bar, after
	 * clearing switchPanelOnDismiss and bookmarkBusy. When the closed popup was the music one, the
	 * volume toast may appear. Nulling bottomMenuPopup lets the next showMenu build the bars
	 * again. Errors are printed and swallowed.
	 */
	public final void hideMenu() {
		try {
			EventLogger.INSTANCE.logEvent("[READ-MENUOFF]",
					false);
			switchPanelOnDismiss = false;
			activity.bookmarkBusy = false;
			if (colorPopup != null) {
				colorPopup.dismiss();
				colorPopup = null;
			}
			if (dialogPopup != null) {
				dialogPopup.dismiss();
				if (menuType == 5) {
					showVolumeTip();
				}
				dialogPopup = null;
			}
			if (bottomMenuPopup != null) {
				bottomMenuPopup.dismiss();
				bottomMenuPopup = null;
			}
			if (handlePopup != null) {
				handlePopup.dismiss();
				handlePopup = null;
			}
			if (topMenuPopup != null) {
				topMenuPopup.dismiss();
				topMenuPopup = null;
			}
			// Asks for a collection after the popups and their bitmaps are released.
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Closes the dialog popup if one is showing, otherwise opens the music dialog. When some other
	 * dialog was showing, closing it marks the music dialog as the one to show next through
	 * switchPanelOnDismiss and menuType. The reference is kept after dismissing, so isMenuShowing
	 * reports false once the popup is gone.
	 */
	public final void toggleMusicDialog() {
		if (dialogPopup != null && dialogPopup.isShowing()) {
			// Closing the music popup itself clears the switch flag, so the popup just closes.
			if (menuType == 5) {
				switchPanelOnDismiss = false;
			} else {
				switchPanelOnDismiss = true;
				menuType = 5;
			}
			dialogPopup.dismiss();
			showVolumeTip();
		} else {
			menuType = 5;
			showMusicDialog();
		}
	}

	/**
	 * Uses cancel rather than dismiss on a showing dialog, and drops the reference even when the
	 * dialog is no longer on screen.
	 */
	public final void dismissSettingDialog() {
		if (settingDialog != null) {
			if (settingDialog.isShowing()) {
				settingDialog.cancel();
			}
			settingDialog = null;
		}
	}

	public final boolean isSettingDialogShowing() {
		return settingDialog != null && settingDialog.isShowing();
	}

	@Override
	public final void onClick(View v) {

	}
}
