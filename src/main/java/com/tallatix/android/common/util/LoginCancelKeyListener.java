package com.tallatix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Logs when the login dialog is left with the back key.
 */
final class LoginCancelKeyListener implements DialogInterface.OnKeyListener {
	
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Only the back key's press is logged, not its release; other keys pass.
		if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			EventLogger.INSTANCE.logEvent("[T3-L-CANCEL]", false);
		}
		// Returning false leaves the key to the dialog, so back still closes it.
		return false;
	}
	
}
