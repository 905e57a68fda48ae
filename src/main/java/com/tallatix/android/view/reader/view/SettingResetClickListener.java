/*
 * Resets seven reader settings to the values of a newly built NightModeSettings and leaves the
 * rest of the settings object as it was. It then updates each dialog control that shows one of
 * those settings, saves the settings and asks the activity to apply them. As a result, the dialog,
 * the stored values and the running reader agree.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.model.NightModeSettings;

/**
 * 恢复默认设置监听
 * 
 */
final class SettingResetClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;
    private TextView flipText;
    private SeekBar cacheBar;
    private TextView cacheText;
    private TextView sensorText;
    private ImageButton fullscreenButton;
    private ImageButton volumeButton;
    private ImageButton keepScreenOnButton;
    private ImageButton leftFlipButton;

    /**
     * Puts the seven reader settings of this dialog back to their defaults and shows them.
     */
    SettingResetClickListener(ReaderMenuController menu, TextView flipText, SeekBar cacheBar, TextView cacheText,
            TextView sensorText, ImageButton fullscreenButton, ImageButton volumeButton,
            ImageButton keepScreenOnButton, ImageButton leftFlipButton) {
        this.menu = menu;
        this.flipText = flipText;
        this.cacheBar = cacheBar;
        this.cacheText = cacheText;
        this.sensorText = sensorText;
        this.fullscreenButton = fullscreenButton;
        this.volumeButton = volumeButton;
        this.keepScreenOnButton = keepScreenOnButton;
        this.leftFlipButton = leftFlipButton;
    }

    @Override
    public void onClick(View v) {
        // A fresh object supplies the defaults, so each default is whatever NightModeSettings
        // starts with.
        NightModeSettings defaults = new NightModeSettings();
        NightModeSettings settings = menu.bookActivity.getSettings();
        settings.setFlipMode(defaults.getFlipMode());
        settings.setCacheCount(defaults.getCacheCount());
        settings.setLandscape(defaults.isLandscape());
        settings.setFullScreen(defaults.isFullScreen());
        settings.setVolumeKeyFlip(defaults.isVolumeKeyFlip());
        settings.setKeepScreenOn(defaults.isKeepScreenOn());
        settings.setLeftFlipMode(defaults.isLeftFlipMode());
        // flipModeNames is indexed by flip mode, so the default flip mode must be a valid index
        // into it.
        flipText.setText(menu.flipModeNames[settings.getFlipMode()]);
        // The seek bar position is the count minus one, so a count of 3 sits at position 2.
        cacheBar.setProgress(settings.getCacheCount() - 1);
        // The secondary progress is moved to the same position as the main one.
        cacheBar.setSecondaryProgress(settings.getCacheCount() - 1);
        // Joining with an empty string turns the count into its decimal text, such as "3".
        cacheText.setText("" + settings.getCacheCount());
        sensorText.setText(menu.orientationNames[settings.isLandscape() ? 1 : 0]);
        ReaderMenuController.updateToggleImageButton(fullscreenButton, settings.isFullScreen());
        ReaderMenuController.updateToggleImageButton(volumeButton, settings.isVolumeKeyFlip());
        ReaderMenuController.updateToggleImageButton(keepScreenOnButton, settings.isKeepScreenOn());
        ReaderMenuController.updateToggleImageButton(leftFlipButton, settings.isLeftFlipMode());
        // The settings are saved before they are applied, in the same order as the single toggles.
        Preferences.saveSettings(settings);
        menu.bookActivity.applySettings();
    }
}
