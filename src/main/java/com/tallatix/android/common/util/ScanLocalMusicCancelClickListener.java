package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.reader.BookActivity;

/**
 * Closes the scan local music dialog without playing.
 */
final class ScanLocalMusicCancelClickListener implements View.OnClickListener {
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new scan local music cancel click listener.
	 *
	 * @param activity the activity
	 * @param dialog the dialog
	 */
	ScanLocalMusicCancelClickListener(final BookActivity activity, final ConfirmDialog dialog) {
		// Only the dialog is kept; nothing else is needed to close without playing.
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// Only closes; nothing is paused or started and no setting is stored.
		dialog.cancel();
	}
	
}
