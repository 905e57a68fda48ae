package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.reader.BookActivity;

/**
 * Closes the dialog and plays the local music.
 */
final class ScanLocalMusicClickListener implements View.OnClickListener {
	
	/** The activity. */
	private BookActivity activity;
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new scan local music click listener.
	 *
	 * @param activity the activity
	 * @param dialog the dialog
	 */
	ScanLocalMusicClickListener(final BookActivity activity, final ConfirmDialog dialog) {
		// The activity gives the music player; the dialog is the one this tap closes.
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		dialog.cancel();
		// The tap the dialog held back: what is playing stops, then the local music starts.
		if (activity.musicPlayer.isPlaying()) {
			activity.musicPlayer.pause();
		}
		// playMyMusic runs whether or not anything was playing before.
		activity.musicPlayer.playMyMusic();
	}
	
}
