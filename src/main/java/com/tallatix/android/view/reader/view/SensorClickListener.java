/*
 * Flips the landscape flag in the reader settings, shows the matching orientation name, saves the
 * settings through Preferences and asks the activity to apply them.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.TextView;

import com.tallatix.android.common.util.Preferences;

/**
 * 横竖屏切换监听
 * 
 */
final class SensorClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;
    private TextView sensorText;

    /**
     * Switches between portrait and landscape reading.
     */
    SensorClickListener(ReaderMenuController menu, TextView sensorText) {
        this.menu = menu;
        this.sensorText = sensorText;
    }

    @Override
    public void onClick(View v) {
        boolean landscape = !menu.bookActivity.getSettings().isLandscape();
        menu.bookActivity.getSettings().setLandscape(landscape);
        // orientationNames holds the portrait name at index 0 and the landscape name at index 1.
        sensorText.setText(menu.orientationNames[landscape ? 1 : 0]);
        Preferences.saveSettings(menu.bookActivity.getSettings());
        menu.bookActivity.applySettings();
    }
}
