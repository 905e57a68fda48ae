/*
 * Each progress change, whether from the user or from code, goes straight to
 * AppUtil.setBrightness, while the settings are written and saved only when a touch ends.
 */
package com.tallatix.android.view.reader.view;

import android.widget.SeekBar;

import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;

/**
 * 阅读亮度进度条监听
 * 
 */
final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener
{
    private ReaderMenuController menu;
    private SeekBar brightnessBar;

    /**
     * Shows the brightness while the bar moves and keeps it, as day or night brightness, when it
     * is let go. Progress 0-95 is brightness 5-100.
     */
    BrightnessSeekBarListener(ReaderMenuController menu, SeekBar brightnessBar) {
        this.menu = menu;
        this.brightnessBar = brightnessBar;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Runs on every change, including ones set by code, since fromUser is not checked; e.g.
        // progress 40 gives brightness 45.
        AppUtil.setBrightness(menu.bookActivity, progress + 5);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The night flag picks which of the two stored values the release overwrites, so day and
        // night keep their own levels.
        if (menu.bookActivity.getSettings().isNightMode()) {
            menu.bookActivity.getSettings().setNightBrightness(brightnessBar.getProgress() + 5);
        } else {
            menu.bookActivity.getSettings().setBrightness(brightnessBar.getProgress() + 5);
        }
        Preferences.saveSettings(menu.bookActivity.getSettings());
    }
}
