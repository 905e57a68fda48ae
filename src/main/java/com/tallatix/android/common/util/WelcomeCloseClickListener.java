package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.ContentDialog;

/**
 * Closes the welcome dialog.
 */
final class WelcomeCloseClickListener implements View.OnClickListener {
	
	/** The dialog. */
	private ContentDialog dialog;
	
	/**
	 * Instantiates a new welcome close click listener.
	 *
	 * @param dialog the dialog
	 */
	WelcomeCloseClickListener(final ContentDialog dialog) {
		// Held so any close control can cancel this dialog; the clicked view itself is never used.
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		dialog.cancel();
	}
	
}
