/*
 * Logs the click on every press, then dismisses the shared about dialog and calls
 * dismissAboutDialog only when that dialog exists and is showing.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Closes the about dialog.
 */
final class ServiceClickListener implements View.OnClickListener {
	
	@Override
	public final void onClick(final View v) {
		EventLogger.INSTANCE.logEvent("[T3-H1-SERVICE]", false);
		if (null != SettingsDialogs.aboutDialog && SettingsDialogs.aboutDialog.isShowing()) {
			SettingsDialogs.aboutDialog.dismiss();
			SettingsDialogs.dismissAboutDialog();
		}
	}
	
}
