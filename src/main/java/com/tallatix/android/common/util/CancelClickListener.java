package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * Closes the dialog.
 */
public final class CancelClickListener implements View.OnClickListener {
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new cancel click listener.
	 *
	 * @param dialog the dialog
	 */
	public CancelClickListener(final ConfirmDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// Closes the dialog and does nothing else.
		dialog.cancel();
	}
	
}
