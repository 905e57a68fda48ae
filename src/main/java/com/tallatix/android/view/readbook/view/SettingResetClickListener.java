/*
 * Resets part of the shared reader settings to the values of a fresh NightModeSettings and redraws
 * each of the dialog's rows from the result. It then stores the settings and has the activity
 * apply them. Only cache count, orientation, full screen, volume keys, keep screen on and left
 * flip are reset; text size, font, theme, colours and brightness keep their values.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.model.NightModeSettings;

/**
 * Puts the reader settings of this dialog back to their defaults and shows them. The dialog has
 * no flip row, so the flip mode is kept.
 */
final class SettingResetClickListener implements View.OnClickListener {

	private BookMenuController controller;
	private SeekBar cacheBar;
	private TextView cacheText;
	private TextView sensorText;
	private ImageButton fullscreenButton;
	private ImageButton volumeButton;
	private ImageButton keepScreenOnButton;
	private ImageButton leftFlipButton;

	SettingResetClickListener(BookMenuController controller, SeekBar cacheBar, TextView cacheText,
			TextView sensorText, ImageButton fullscreenButton, ImageButton volumeButton,
			ImageButton keepScreenOnButton, ImageButton leftFlipButton) {
		this.controller = controller;
		this.cacheBar = cacheBar;
		this.cacheText = cacheText;
		this.sensorText = sensorText;
		this.fullscreenButton = fullscreenButton;
		this.volumeButton = volumeButton;
		this.keepScreenOnButton = keepScreenOnButton;
		this.leftFlipButton = leftFlipButton;
	}

	@Override
	public final void onClick(View v) {
		// A newly built NightModeSettings serves only as the source of the default values.
		NightModeSettings defaults = new NightModeSettings();
		// This is the activity's own settings object, so the reader uses the changes without any
		// copying back.
		NightModeSettings settings = controller.activity.getSettings();
		settings.setCacheCount(defaults.getCacheCount());
		settings.setLandscape(defaults.isLandscape());
		settings.setFullScreen(defaults.isFullScreen());
		settings.setVolumeKeyFlip(defaults.isVolumeKeyFlip());
		settings.setKeepScreenOn(defaults.isKeepScreenOn());
		settings.setLeftFlipMode(defaults.isLeftFlipMode());
		// The bar counts from zero while the cache count starts at one: a count of 3 puts the bar
		// at 2.
		cacheBar.setProgress(settings.getCacheCount() - 1);
		cacheBar.setSecondaryProgress(settings.getCacheCount() - 1);
		cacheText.setText("" + settings.getCacheCount());
		// Entry 1 of orientationNames names landscape and entry 0 portrait.
		sensorText.setText(controller.orientationNames[settings.isLandscape() ? 1 : 0]);
		BookMenuController.setToggle(fullscreenButton, settings.isFullScreen());
		BookMenuController.setToggle(volumeButton, settings.isVolumeKeyFlip());
		BookMenuController.setToggle(keepScreenOnButton, settings.isKeepScreenOn());
		BookMenuController.setToggle(leftFlipButton, settings.isLeftFlipMode());
		// The settings are saved before they are applied, so the stored copy already holds the
		// defaults that the window and pages now show.
		Preferences.saveSettings(settings);
		controller.activity.applySettings();
	}
}
