/*
 * Handles a tap on one of six theme swatches. It marks the tapped swatch and stores its index in
 * the reader settings. Themes 0 to 4 take their text and accent colours from ThemeConfig, and
 * theme 5 takes the user's custom colours. The settings are saved and applied, the pages are
 * redrawn, and themeChanged is set on the menu controller. The top and bottom bars, their icons,
 * the floating button and the theme panel then get the new theme's images. Theme 5 ends by opening
 * the colour picker. In night mode a tap changes nothing.
 */
package com.tallatix.android.view.reader.view;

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
 * 主题选择监听
 * 
 */
final class ThemeClickListener implements View.OnClickListener
{
    /**
     * The five bottom bar buttons, in order. Index i takes the icon in column i of
     * ThemeConfig.menuButtonIcons for the chosen theme.
     */
    private static final int[] BOTTOM_BUTTON_IDS = {R.id.book_menubar_bottom_layout_ib_0,
            R.id.book_menubar_bottom_layout_ib_1, R.id.book_menubar_bottom_layout_ib_2,
            R.id.book_menubar_bottom_layout_ib_3, R.id.book_menubar_bottom_layout_ib_4};
    private ReaderMenuController menu;
    /**
     * The order matters: a swatch's index here is the theme number stored and used to index every
     * ThemeConfig table below.
     */
    private ImageButton[] themeButtons;
    private View panel;

    /**
     * Picks theme 0-5 by its swatch and re-skins the page, the bars and the panel in it. Theme 5
     * then opens the colour picker. In night mode the swatches do nothing.
     */
    ThemeClickListener(ReaderMenuController menu, ImageButton themeButton0, ImageButton themeButton1,
            ImageButton themeButton2, ImageButton themeButton3, ImageButton themeButton4, ImageButton themeButton5,
            View panel) {
        this.menu = menu;
        this.themeButtons = new ImageButton[] {themeButton0, themeButton1, themeButton2, themeButton3,
                themeButton4, themeButton5};
        this.panel = panel;
    }

    @Override
    public void onClick(View v) {
        NightModeSettings settings = menu.bookActivity.getSettings();
        // The check comes before any change, so in night mode the swatch highlight and the
        // settings both stay as they were.
        if (settings.isNightMode()) {
            return;
        }
        // If v is none of the six buttons, theme stays 0 and every swatch loses its highlight, but
        // theme 0 is still applied.
        int theme = 0;
        for (int i = 0; i < themeButtons.length; i++) {
            // The match is by identity, so only the exact button instances passed to the
            // constructor count.
            if (themeButtons[i] == v) {
                theme = i;
                themeButtons[i].setBackgroundResource(R.drawable.book_theme_sellect);
            } else {
                themeButtons[i].setBackgroundDrawable(null);
            }
        }
        settings.setThemeIndex(theme);
        // The swatch at index 2 sets text colour readerColors[2][1] and accent colour
        // readerColors[2][2]. Index 5 has no row there and uses the custom colours instead.
        if (theme < 5) {
            settings.setTextColor(ThemeConfig.readerColors[theme][1]);
            settings.setAccentColor(ThemeConfig.readerColors[theme][2]);
        } else {
            settings.setTextColor(settings.getCustomTextColor());
            settings.setAccentColor(settings.getCustomAccentColor());
        }
        // The settings are saved before the activity applies them and redraws with
        // refreshPages(false).
        Preferences.saveSettings(settings);
        menu.bookActivity.applySettings();
        menu.bookActivity.refreshPages(false);
        menu.themeChanged = true;

        // the bars and the floating button in the new theme, as the night switch does
        menu.bottomMenuView.findViewById(R.id.book_menubar_bottom_layout_ll_bg).setBackgroundDrawable(
                new BitmapDrawable(menu.createMenuBackground(menu.bottomBarHeight)));
        // Each bottom button gets a state drawable built from its own icon for the theme, so all
        // five change together.
        for (int i = 0; i < BOTTOM_BUTTON_IDS.length; i++) {
            menu.bottomMenuView.findViewById(BOTTOM_BUTTON_IDS[i]).setBackgroundDrawable(
                    AppUtil.createStateDrawable(menu.bookActivity, ThemeConfig.menuButtonIcons[theme][i]));
        }
        menu.topMenuView.findViewById(R.id.book_menubar_top_layout_id).setBackgroundDrawable(
                new BitmapDrawable(menu.createMenuBackground(menu.topBarHeight)));
        ((ImageView) menu.topMenuView.findViewById(R.id.book_menubar_top_layout_user_img))
                .setImageResource(ThemeConfig.userIcons[theme]);
        ((ImageView) menu.topMenuView.findViewById(R.id.book_menubar_top_layout_mk))
                .setBackgroundDrawable(AppUtil.createStateDrawable(menu.bookActivity, ThemeConfig.bookmarkIcons[theme]));
        ((TextView) menu.topMenuView.findViewById(R.id.book_menubar_top_layout_user_name))
                .setTextColor(settings.getTextColor());
        ((ImageView) menu.topMenuView.findViewById(R.id.book_menubar_top_layout_music_img))
                .setBackgroundDrawable(AppUtil.createStateDrawable(menu.bookActivity, ThemeConfig.musicIcons[theme]));
        menu.floatingButton.setBackgroundDrawable(AppUtil.createStateDrawable(menu.bookActivity,
                ThemeConfig.handleIcons[theme]));
        // Column 0 of the theme's dialogBackgrounds row is the panel background and column 1 is
        // its angle image, so the open panel changes along with the bars.
        panel.findViewById(R.id.dialog_theme_layout_bg).setBackgroundResource(ThemeConfig.dialogBackgrounds[theme][0]);
        panel.findViewById(R.id.dialog_theme_angle).setBackgroundResource(ThemeConfig.dialogBackgrounds[theme][1]);
        // The picker opens only after the page and menus already show the custom colours.
        if (theme == 5) {
            ReaderMenuController.showColorPicker(menu);
        }
    }
}
