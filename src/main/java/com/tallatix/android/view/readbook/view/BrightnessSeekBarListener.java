package com.tallatix.android.view.readbook.view;

import android.widget.SeekBar;

import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;

/**
 * Shows the brightness while the bar moves and keeps it, as day or night brightness, when it is
 * let go. Progress 0-95 is brightness 5-100.
 */
final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private BookMenuController controller;
	private SeekBar brightnessBar;

	BrightnessSeekBarListener(BookMenuController controller, SeekBar brightnessBar) {
		this.controller = controller;
		this.brightnessBar = brightnessBar;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The brightness is applied live but not saved. The +5 makes progress 0 give 5, never 0.
		AppUtil.setBrightness(controller.activity, progress + 5);
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// The value is saved only on release. It goes into the night or the day value according to
		// the current mode, and the other value is left untouched.
		if (controller.activity.getSettings().isNightMode()) {
			controller.activity.getSettings().setNightBrightness(brightnessBar.getProgress() + 5);
		} else {
			controller.activity.getSettings().setBrightness(brightnessBar.getProgress() + 5);
		}
		Preferences.saveSettings(controller.activity.getSettings());
	}
}
