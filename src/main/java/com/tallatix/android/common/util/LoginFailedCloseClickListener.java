package com.tallatix.android.common.util;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the login failed dialog.
 */
final class LoginFailedCloseClickListener implements View.OnClickListener {
	
	/** The dialog. */
	private Dialog dialog;
	
	/**
	 * Instantiates a new login failed close click listener.
	 *
	 * @param dialog the dialog
	 */
	LoginFailedCloseClickListener(final Dialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// Dismisses only the dialog passed in; the static login dialog is left alone.
		dialog.dismiss();
	}
	
}
