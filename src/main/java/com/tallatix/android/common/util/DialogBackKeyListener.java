/*
 * Closes the shared setting dialog on the back key when it exists and is showing, then calls
 * dismissSettingDialog; it returns false in every case, so the key is never consumed.
 */
package com.tallatix.android.common.util;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Dismisses the setting dialog on the back key.
 */
final class DialogBackKeyListener implements DialogInterface.OnKeyListener {
	
	@Override
	public final boolean onKey(final DialogInterface dialog, final int keyCode, final KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && null != SettingsDialogs.settingDialog && SettingsDialogs.settingDialog.isShowing()) {
			SettingsDialogs.settingDialog.dismiss();
			SettingsDialogs.dismissSettingDialog();
		}
		return false;
	}
	
}
