/*
 * Handles the confirm button of the brightness-sync dialog. Only while the dialog shows does it
 * dismiss the dialog, drop the controller's reference, log the event, turn on the book and app
 * night keys, store 5 under appLightKey, apply the brightness and set isFirstOpenBookNightKey.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.AppUtil;

final class BrightnessSyncConfirmListener implements View.OnClickListener {

	private BookMenuController controller;

	BrightnessSyncConfirmListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		if (controller.brightnessSyncDialog.isShowing() && controller.brightnessSyncDialog != null) {
			controller.brightnessSyncDialog.dismiss();
			BookMenuController.clearBrightnessSyncDialog(controller);
			// 记点
			EventLogger.INSTANCE
					.logEvent("[READ-BRIGHTNESS-SYNCHRONOUS-ON]", false);
			Preferences.putBoolean("isOpenBookNightKey", true);
			Preferences.putBoolean("isOpenAppNightKey", true);
			Preferences.putInt("appLightKey", 5);
			AppUtil.applyBrightness(controller.activity);
			Preferences.putBoolean("isFirstOpenBookNightKey", true);
		}
		// This line is outside the check, so the guide key is cleared even if the dialog had
		// already gone.
		Preferences.putBoolean("isTaduSettingGuideKey", false);
	}
}
