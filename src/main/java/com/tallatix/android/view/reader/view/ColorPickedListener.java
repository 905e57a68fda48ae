/*
 * Handles the chooser's OK in a fixed order: settings updated and theme index set to 5, saved,
 * applied, pages refreshed, and then the popup dismissed and its field cleared.
 */
package com.tallatix.android.view.reader.view;

import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.model.NightModeSettings;

/**
 * 自定义颜色选择监听
 * 
 */
final class ColorPickedListener implements ColorPickerView.OnColorPickedListener
{
    private ReaderMenuController menu;

    /**
     * Makes the picked colours the custom theme's and reads in them.
     */
    ColorPickedListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onColorPicked(int textColor, int accentColor) {
        NightModeSettings settings = menu.bookActivity.getSettings();
        // Both pairs are written, so the chooser preselects these colours next time and the reader
        // uses them now.
        settings.setCustomTextColor(textColor);
        settings.setCustomAccentColor(accentColor);
        settings.setThemeIndex(5);
        settings.setTextColor(textColor);
        settings.setAccentColor(accentColor);
        Preferences.saveSettings(settings);
        menu.bookActivity.applySettings();
        menu.bookActivity.refreshPages(false);
        menu.colorPickerPopup.dismiss();
        menu.colorPickerPopup = null;
    }
}
