package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.readbook.view.ReaderDuomiHelper;

/**
 * Closes the dialog and opens the DuoMi client.
 */
final class ReaderDuomiOpenClickListener implements View.OnClickListener {
	
	/** The music player. */
	private ReaderDuomiHelper duomi;
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new reader duomi open click listener.
	 *
	 * @param duomi the music player
	 * @param dialog the dialog
	 */
	ReaderDuomiOpenClickListener(final ReaderDuomiHelper duomi, final ConfirmDialog dialog) {
		// The helper is the one whose prompt is shown; the dialog is closed on tap.
		this.duomi = duomi;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		dialog.cancel();
		// The dialog closes before the helper acts; no argument is passed to it.
		duomi.openDuomi();
	}
	
}
