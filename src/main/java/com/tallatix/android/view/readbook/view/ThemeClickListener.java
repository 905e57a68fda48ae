/*
 * Handles the six theme swatches of the theme panel. A click finds which swatch was pressed, marks
 * it, and writes that theme's text and accent colours into the shared settings. It then saves and
 * applies the settings, redraws the page, and rebuilds the menu bars, the side handle and this
 * panel in the new theme. Every ThemeConfig table read with the theme index must have six rows;
 * readerColors is read only for themes 0-4.
 */
package com.tallatix.android.view.readbook.view;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.model.NightModeSettings;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * Picks theme 0-5 by its swatch and re-skins the page, the bars and the panel in it. Theme 5
 * then opens the colour picker. In night mode the swatches do nothing.
 */
final class ThemeClickListener implements View.OnClickListener {

	/**
	 * Each bottom-bar button at position i takes icon i of the theme's row in menuButtonIcons.
	 */
	private static final int[] BOTTOM_BUTTON_IDS = {R.id.book_menubar_bottom_layout_ib_0,
			R.id.book_menubar_bottom_layout_ib_1, R.id.book_menubar_bottom_layout_ib_2,
			R.id.book_menubar_bottom_layout_ib_3, R.id.book_menubar_bottom_layout_ib_4};
	private BookMenuController controller;
	private ImageButton[] themeButtons;
	private View panel;

	ThemeClickListener(BookMenuController controller, ImageButton themeButton0, ImageButton themeButton1,
			ImageButton themeButton2, ImageButton themeButton3, ImageButton themeButton4, ImageButton themeButton5,
			View panel) {
		this.controller = controller;
		this.themeButtons = new ImageButton[] {themeButton0, themeButton1, themeButton2, themeButton3,
				themeButton4, themeButton5};
		this.panel = panel;
	}

	@Override
	public final void onClick(View v) {
		NightModeSettings settings = controller.activity.getSettings();
		// In night mode the click returns before any setting or swatch changes.
		if (settings.isNightMode()) {
			return;
		}
		// If v is none of the swatches, theme stays at 0.
		int theme = 0;
		// Only the pressed swatch keeps the highlight; all the others lose their background, so
		// one swatch is marked at a time.
		for (int i = 0; i < themeButtons.length; i++) {
			if (themeButtons[i] == v) {
				theme = i;
				themeButtons[i].setBackgroundResource(R.drawable.book_theme_sellect);
			} else {
				themeButtons[i].setBackgroundDrawable(null);
			}
		}
		settings.setThemeIndex(theme);
		// Themes 0-4 take column 1 (text) and column 2 (accent) of readerColors; theme 5 uses the
		// custom colours already stored in the settings.
		if (theme < 5) {
			settings.setTextColor(ThemeConfig.readerColors[theme][1]);
			settings.setAccentColor(ThemeConfig.readerColors[theme][2]);
		} else {
			settings.setTextColor(settings.getCustomTextColor());
			settings.setAccentColor(settings.getCustomAccentColor());
		}
		// The settings are saved and applied before the page is refreshed, so the refresh uses the
		// new colours.
		Preferences.saveSettings(settings);
		controller.activity.applySettings();
		controller.activity.refreshPages(false);
		controller.isThemeChanged = true;

		// the bars and the side handle in the new theme, as the night switch does
		controller.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ll_bg).setBackgroundDrawable(
				new BitmapDrawable(controller.createMenuBackground(controller.bottomMenuHeight)));
		// Each button's state drawable is rebuilt from the theme's icon row, e.g. theme 2 gives
		// button 3 the icon at menuButtonIcons[2][3].
		for (int i = 0; i < BOTTOM_BUTTON_IDS.length; i++) {
			controller.bottomMenuView.findViewById(BOTTOM_BUTTON_IDS[i]).setBackgroundDrawable(
					AppUtil.createStateDrawable(controller.activity, ThemeConfig.menuButtonIcons[theme][i]));
		}
		// The top bar gets a new background built at its own height, as the bottom bar did at its
		// height.
		controller.topMenuView.findViewById(R.id.book_menubar_top_layout_id).setBackgroundDrawable(
				new BitmapDrawable(controller.createMenuBackground(controller.topMenuHeight)));
		((ImageView) controller.topMenuView.findViewById(R.id.book_menubar_top_layout_user_img))
				.setImageResource(ThemeConfig.userIcons[theme]);
		((ImageView) controller.topMenuView.findViewById(R.id.book_menubar_top_layout_mk))
				.setBackgroundDrawable(AppUtil.createStateDrawable(controller.activity, ThemeConfig.bookmarkIcons[theme]));
		((TextView) controller.topMenuView.findViewById(R.id.book_menubar_top_layout_user_name))
				.setTextColor(settings.getTextColor());
		((ImageView) controller.topMenuView.findViewById(R.id.book_menubar_top_layout_music_img))
				.setBackgroundDrawable(AppUtil.createStateDrawable(controller.activity, ThemeConfig.musicIcons[theme]));
		// The side handle follows the theme too, so it matches the bars.
		controller.handleImage.setBackgroundDrawable(AppUtil.createStateDrawable(controller.activity,
				ThemeConfig.handleIcons[theme]));
		// Column 0 of dialogBackgrounds is the panel body and column 1 is its pointer.
		panel.findViewById(R.id.dialog_theme_layout_bg).setBackgroundResource(ThemeConfig.dialogBackgrounds[theme][0]);
		panel.findViewById(R.id.dialog_theme_angle).setBackgroundResource(ThemeConfig.dialogBackgrounds[theme][1]);
		// The picker opens only after theme 5's custom colours are already on screen.
		if (theme == 5) {
			BookMenuController.showColorPicker(controller);
		}
	}
}
