package com.tallatix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Logs when the change password dialog is left with the back key.
 */
final class ChangePasswordKeyListener implements DialogInterface.OnKeyListener {
	
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		// Only the back key is logged; other keys pass.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			// Logged while the dialog still shows. Closing follows through the default handling.
			EventLogger.INSTANCE.logEvent("[T3-KEY-CANCEL]", false);
		}
		// Returning false leaves the key to the dialog, so back still closes it.
		return false;
	}
	
}
