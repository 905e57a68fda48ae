/*
 * While the bar moves, only the label changes, showing progress plus one. The count goes into the
 * settings and is saved only when the finger lifts.
 */
package com.tallatix.android.view.readbook.view;

import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatix.android.common.util.Preferences;

/**
 * Sets how many chapters are fetched ahead; progress 0-9 is 1-10 chapters.
 */
final class CacheSeekBarListener implements SeekBar.OnSeekBarChangeListener {

	private BookMenuController controller;
	private SeekBar cacheBar;
	private TextView cacheText;

	CacheSeekBarListener(BookMenuController controller, SeekBar cacheBar, TextView cacheText) {
		this.controller = controller;
		this.cacheBar = cacheBar;
		this.cacheText = cacheText;
	}

	@Override
	public final void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		cacheText.setText("" + (progress + 1));
	}

	@Override
	public final void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public final void onStopTrackingTouch(SeekBar seekBar) {
		// For example, progress 4 stores a count of 5, and progress 0 stores 1, the smallest
		// count.
		controller.activity.getSettings().setCacheCount(cacheBar.getProgress() + 1);
		// The secondary track is set to the progress just stored, so it marks the value last
		// saved.
		cacheBar.setSecondaryProgress(cacheBar.getProgress());
		Preferences.saveSettings(controller.activity.getSettings());
	}
}
