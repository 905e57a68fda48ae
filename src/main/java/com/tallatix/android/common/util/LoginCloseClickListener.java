/*
 * Dismisses the login dialog stored in SettingsDialogs when clicked.
 */
package com.tallatix.android.common.util;

import android.view.View;

/**
 * Closes the login dialog.
 */
final class LoginCloseClickListener implements View.OnClickListener {
	
	@Override
	public final void onClick(final View view) {
		// Nothing happens when the dialog is null or already hidden.
		if (null != SettingsDialogs.loginDialog && SettingsDialogs.loginDialog.isShowing()) {
			SettingsDialogs.loginDialog.dismiss();
		}
	}
	
}
