/*
 * Dismisses the find password dialog stored in SettingsDialogs when clicked.
 */
package com.tallatix.android.common.util;

import android.view.View;

/**
 * Closes the find password dialog.
 */
final class FindPasswordCloseClickListener implements View.OnClickListener {
	
	@Override
	public final void onClick(final View view) {
		// A null or hidden dialog is skipped, so repeated clicks do nothing.
		if (null != SettingsDialogs.findPasswordDialog && SettingsDialogs.findPasswordDialog.isShowing()) {
			SettingsDialogs.findPasswordDialog.dismiss();
		}
	}
	
}
