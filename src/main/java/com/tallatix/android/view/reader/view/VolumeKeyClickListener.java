/*
 * Switches the volume-key page turning setting each time its view is clicked. It shows the new
 * value on the toggle button and saves the settings.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.common.util.Preferences;

/**
 * 音量键翻页开关监听
 * 
 */
final class VolumeKeyClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;
    private ImageButton toggleButton;

    /**
     * Switches the setting and shows it on the toggle.
     */
    VolumeKeyClickListener(ReaderMenuController menu, ImageButton toggleButton) {
        this.menu = menu;
        this.toggleButton = toggleButton;
    }

    @Override
    public void onClick(View v) {
        // The new value is the negation of the current setting, so every click flips it. The
        // button's own checked state is not consulted.
        boolean value = !menu.bookActivity.getSettings().isVolumeKeyFlip();
        menu.bookActivity.getSettings().setVolumeKeyFlip(value);
        ReaderMenuController.updateToggleImageButton(toggleButton, value);
        // The settings are saved after the toggle image changes, so the stored value is the one
        // the button now shows.
        Preferences.saveSettings(menu.bookActivity.getSettings());
    }
}
