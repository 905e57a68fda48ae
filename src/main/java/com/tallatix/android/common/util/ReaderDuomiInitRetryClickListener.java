package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.readbook.view.ReaderDuomiHelper;

/**
 * Closes the dialog and starts the channel in the reader's music player again.
 */
final class ReaderDuomiInitRetryClickListener implements View.OnClickListener {
	
	/** The DuoMi channel id. */
	private String duomiID;
	
	/** The music player. */
	private ReaderDuomiHelper duomi;
	
	/** Whether the book has its own sound. */
	private boolean isOnly;
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new reader duomi init retry click listener.
	 *
	 * @param duomiID the DuoMi channel id
	 * @param duomi the music player
	 * @param isOnly whether the book has its own sound
	 * @param dialog the dialog
	 */
	ReaderDuomiInitRetryClickListener(final String duomiID, final ReaderDuomiHelper duomi, final boolean isOnly, final ConfirmDialog dialog) {
		// Held so a retry repeats the same id and sound flag as the attempt that showed this
		// dialog.
		this.duomiID = duomiID;
		this.duomi = duomi;
		this.isOnly = isOnly;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		dialog.cancel();
		// Each tap starts exactly one new attempt; nothing here counts or limits retries.
		duomi.initDuomi(duomiID, isOnly);
	}
	
}
