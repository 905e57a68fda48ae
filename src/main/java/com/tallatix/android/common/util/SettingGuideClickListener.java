package com.tallatix.android.common.util;

import android.view.View;

/**
 * Marks the setting guide as seen and closes it.
 */
final class SettingGuideClickListener implements View.OnClickListener {
	
	@Override
	public final void onClick(final View v) {
		// The guide is marked as seen before the dialog is closed, even if no dialog is showing.
		Preferences.putBoolean("isTaduSettingGuideKey", true);
		// Null is checked before isShowing, so a missing dialog is skipped.
		if (null != SettingsDialogs.guideDialog && SettingsDialogs.guideDialog.isShowing()) {
			SettingsDialogs.guideDialog.cancel();
			SettingsDialogs.dismissGuideDialog();
		}
	}
	
}
