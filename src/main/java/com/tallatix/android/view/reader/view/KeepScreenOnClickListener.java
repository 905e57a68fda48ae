/*
 * Flips the keep-screen-on flag in the reader settings, sets the toggle's image to match, saves
 * the settings through Preferences and asks the activity to apply them.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.common.util.Preferences;

/**
 * 屏幕常亮开关监听
 * 
 */
final class KeepScreenOnClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;
    private ImageButton toggleButton;

    /**
     * Switches the setting and shows it on the toggle.
     */
    KeepScreenOnClickListener(ReaderMenuController menu, ImageButton toggleButton) {
        this.menu = menu;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View v) {
        // Read from the settings on every click, so true becomes false and false becomes true.
        boolean value = !menu.bookActivity.getSettings().isKeepScreenOn();
        menu.bookActivity.getSettings().setKeepScreenOn(value);
        ReaderMenuController.updateToggleImageButton(toggleButton, value);
        Preferences.saveSettings(menu.bookActivity.getSettings());
        menu.bookActivity.applySettings();
    }
}
