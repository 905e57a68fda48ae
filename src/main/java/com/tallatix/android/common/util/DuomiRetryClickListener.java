package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.common.preset.DataCleaner;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * Closes the dialog and runs the DuoMi initialisation again.
 */
final class DuomiRetryClickListener implements View.OnClickListener {
	
	/** The DuoMi channel id. */
	private String duomiID;
	
	/** The cleaner. */
	private DataCleaner cleaner;
	
	/** Whether the book has its own sound. */
	private boolean isOnly;
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new duomi retry click listener.
	 *
	 * @param duomiID the DuoMi channel id
	 * @param cleaner the cleaner
	 * @param isOnly whether the book has its own sound
	 * @param dialog the dialog
	 */
	DuomiRetryClickListener(final String duomiID, final DataCleaner cleaner, final boolean isOnly, final ConfirmDialog dialog) {
		// Captured when the dialog is built; every click retries with these same values.
		this.duomiID = duomiID;
		this.cleaner = cleaner;
		this.isOnly = isOnly;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// The dialog is cancelled first, then initDuomi runs with the id and flag this listener
		// was given.
		dialog.cancel();
		cleaner.initDuomi(duomiID, isOnly);
	}
	
}
