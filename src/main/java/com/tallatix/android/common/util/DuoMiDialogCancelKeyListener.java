package com.tallatix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * Cancels the DuoMi dialog on the back key.
 */
final class DuoMiDialogCancelKeyListener implements DialogInterface.OnKeyListener {
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new duo mi dialog cancel key listener.
	 *
	 * @param dialog the dialog
	 */
	DuoMiDialogCancelKeyListener(final ConfirmDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Only the back key closes the dialog.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			this.dialog.cancel();
			// Returns true because the key has been handled.
			return true;
		}
		return false;
	}
	
}
