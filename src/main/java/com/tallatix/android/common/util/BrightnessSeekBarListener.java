package com.tallatix.android.common.util;

import android.app.Activity;
import android.widget.SeekBar;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Applies and stores the brightness chosen on the seek bar.
 */
final class BrightnessSeekBarListener implements SeekBar.OnSeekBarChangeListener {
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Instantiates a new brightness seek bar listener.
	 *
	 * @param activity the activity
	 */
	BrightnessSeekBarListener(final Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser) {
		// Reads the helper's shared seek bar, not the one passed in. The offset of 5 keeps
		// brightness from going below 5. For example, progress 0 gives 5 and progress 50 gives 55.
		int light = SettingsDialogs.seekBar.getProgress() + 5;
		// Brightness changes as the bar moves, but it is only stored when the drag ends.
		AppUtil.setBrightness(activity, light);
	}
	
	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {
		// Nothing.
	}
	
	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {
		// Uses the same offset of 5, so the stored value matches the brightness on screen.
		int light = SettingsDialogs.seekBar.getProgress() + 5;
		Preferences.putInt("appLightKey", light);
		EventLogger.INSTANCE.logEvent("T3-H1-NIGHTSETTING-ADJUSTBRIGHTNESS=" + light, false);
	}
	
}
