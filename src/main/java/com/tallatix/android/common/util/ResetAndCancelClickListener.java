package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.common.preset.DataCleaner;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * Clears the data and closes the dialog.
 */
final class ResetAndCancelClickListener implements View.OnClickListener {
	
	/** The resetter. */
	private DataCleaner resetter;
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new reset and cancel click listener.
	 *
	 * @param resetter the resetter
	 * @param dialog the dialog
	 */
	ResetAndCancelClickListener(final DataCleaner resetter, final ConfirmDialog dialog) {
		this.resetter = resetter;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// The data is cleared before the dialog is closed.
		resetter.clearAll();
		dialog.cancel();
	}
	
}
