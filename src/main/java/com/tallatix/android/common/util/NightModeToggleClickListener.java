/*
 * Flips the stored flag that ties the book reader's night mode to the app night mode, then updates
 * the toggle image and logs the new state. Afterwards it copies the app night flag into the stored
 * NightModeSettings. Whichever way the link is switched, the reader ends up matching the app night
 * flag.
 */
package com.tallatix.android.common.util;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.model.NightModeSettings;
import com.tallatix.android.common.preset.EventLogger;

/**
 * Toggles whether the book night mode follows the app night mode.
 */
final class NightModeToggleClickListener implements View.OnClickListener {
	
	/** The night button. */
	private ImageButton nightButton;

	/**
	 * Instantiates a new night mode toggle click listener.
	 *
	 * @param nightButton the night button
	 */
	NightModeToggleClickListener(final ImageButton nightButton) {
		this.nightButton = nightButton;
	}
	
	@Override
	public final void onClick(final View v) {
		boolean isOpenNight = Preferences.getBoolean("isOpenBookNightKey", Preferences.DEFAULT_OPEN_BOOK_NIGHT);
		isOpenNight = !isOpenNight;
		// The flipped value only sets the image; the branch reads the stored flag again, so true
		// there means the link is being switched off.
		SettingsDialogs.setToggleImage(nightButton, isOpenNight);
		if (Preferences.getBoolean("isOpenBookNightKey", Preferences.DEFAULT_OPEN_BOOK_NIGHT)) {
			Preferences.putBoolean("isOpenBookNightKey", false);
			EventLogger.INSTANCE.logEvent("[T3-H1-NIGHTSETTING-SYNCHRONOUS=OFF]", false);
		} else {
			Preferences.putBoolean("isOpenBookNightKey", true);
			EventLogger.INSTANCE.logEvent("[T3-H1-NIGHTSETTING-SYNCHRONOUS=ON]", false);
		}
        NightModeSettings setting = Preferences.getNightModeSettings();
        if (Preferences.getBoolean("isOpenAppNightKey", Preferences.DEFAULT_APP_NIGHT)) {
            setting.setNightMode(true);
        } else {
            setting.setNightMode(false);
        }
        Preferences.saveSettings(setting);
	}

}
