package com.tallatix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * Cancels the dialog on the back key.
 */
public final class CancelKeyListener implements DialogInterface.OnKeyListener {
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new cancel key listener.
	 *
	 * @param dialog the dialog
	 */
	public CancelKeyListener(final ConfirmDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Only the back key closes the dialog; other keys pass.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.dialog.cancel();
			// Returns true because the dialog has already been cancelled here.
			return true;
		}
		return false;
	}
	
}
