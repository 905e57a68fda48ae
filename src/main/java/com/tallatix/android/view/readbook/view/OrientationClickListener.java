/*
 * Flips the landscape setting, shows the new orientation's name on the sensor text, and then saves
 * and applies the settings.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.TextView;

import com.tallatix.android.common.util.Preferences;

/**
 * Switches between portrait and landscape reading.
 */
final class OrientationClickListener implements View.OnClickListener {

	private BookMenuController controller;
	private TextView sensorText;

	OrientationClickListener(BookMenuController controller, TextView sensorText) {
		this.controller = controller;
		this.sensorText = sensorText;
	}

	@Override
	public final void onClick(View v) {
		// The inverse of the current value is stored first, so the label and the saved settings
		// agree.
		boolean landscape = !controller.activity.getSettings().isLandscape();
		controller.activity.getSettings().setLandscape(landscape);
		// Index 0 of orientationNames is shown for portrait and index 1 for landscape.
		sensorText.setText(controller.orientationNames[landscape ? 1 : 0]);
		Preferences.saveSettings(controller.activity.getSettings());
		controller.activity.applySettings();
	}
}
