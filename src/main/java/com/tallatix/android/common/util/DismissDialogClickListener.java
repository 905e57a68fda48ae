/*
 * Dismisses the shared setting dialog only if it exists and is showing, then calls
 * dismissSettingDialog; otherwise a click does nothing.
 */
package com.tallatix.android.common.util;

import android.view.View;

/**
 * Dismisses the setting dialog.
 */
final class DismissDialogClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View view) {
		if (null != SettingsDialogs.settingDialog && SettingsDialogs.settingDialog.isShowing()) {
			SettingsDialogs.settingDialog.dismiss();
			SettingsDialogs.dismissSettingDialog();
		}
	}

}
