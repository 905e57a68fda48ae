package com.tallatix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * Logs and cancels the DuoMi menu dialog on the back key.
 */
final class DuoMiLaterKeyListener implements DialogInterface.OnKeyListener {
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new duo mi later key listener.
	 *
	 * @param dialog the dialog
	 */
	DuoMiLaterKeyListener(final ConfirmDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		boolean res = false;
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Back is logged as the same later choice.
			EventLogger.INSTANCE.logEvent("[READ-MENUON-DUOMI-LATER]", false);
			this.dialog.cancel();
			// The key is reported as handled so the dialog does not also handle it.
			res = true;
		}
		return res;
	}
	
}
