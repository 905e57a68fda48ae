/*
 * Dismisses the change password dialog stored in SettingsDialogs when a close view is clicked.
 */
package com.tallatix.android.common.util;

import android.view.View;

/**
 * Closes the change password dialog.
 */
final class ChangePasswordCloseClickListener implements View.OnClickListener {
	
	@Override
	public final void onClick(final View view) {
		// A null or hidden dialog is skipped, so repeated clicks do nothing.
		if (null != SettingsDialogs.changePasswordDialog && SettingsDialogs.changePasswordDialog.isShowing()) {
			SettingsDialogs.changePasswordDialog.dismiss();
		}
	}
	
}
