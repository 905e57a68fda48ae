/*
 * Dismisses the shared night dialog only if it exists and is showing, then calls
 * dismissNightDialog; otherwise a click does nothing.
 */
package com.tallatix.android.common.util;

import android.view.View;

/**
 * Dismisses the night setting dialog.
 */
final class DismissNightDialogClickListener implements View.OnClickListener {

	@Override
	public final void onClick(View view) {
		if (null != SettingsDialogs.nightDialog && SettingsDialogs.nightDialog.isShowing()) {
			SettingsDialogs.nightDialog.dismiss();
			SettingsDialogs.dismissNightDialog();
		}
	}

}
