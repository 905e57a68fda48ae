/*
 * Handles the cancel button of the brightness-sync dialog. It logs the cancel event, sets
 * isFirstOpenBookNightKey to true, calls AppUtil.applyBrightness on the activity and sets
 * isTaduSettingGuideKey to false. If the dialog is showing, it cancels the dialog and clears the
 * controller's reference to it.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.AppUtil;

final class BrightnessSyncCancelListener implements View.OnClickListener {

	private BookMenuController controller;

	BrightnessSyncCancelListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// 记点
		EventLogger.INSTANCE.logEvent("[READ-BRIGHTNESS-SYNCHRONOUS-CANCEL]",
				false);
		Preferences.putBoolean("isFirstOpenBookNightKey", true);
		AppUtil.applyBrightness(controller.activity);
		// This key is written before the dialog check, so it is cleared even when the dialog is no
		// longer showing.
		Preferences.putBoolean("isTaduSettingGuideKey", false);
		if (controller.brightnessSyncDialog.isShowing() && controller.brightnessSyncDialog != null) {
			controller.brightnessSyncDialog.cancel();
			BookMenuController.clearBrightnessSyncDialog(controller);
		}
	}
}
