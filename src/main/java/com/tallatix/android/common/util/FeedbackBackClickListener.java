/*
 * Logs the back click on every press, then dismisses the shared feedback dialog and calls
 * dismissFeedbackDialog only when that dialog exists and is showing.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Closes the feedback dialog.
 */
final class FeedbackBackClickListener implements View.OnClickListener {

	@Override
	public final void onClick(final View view) {
		EventLogger.INSTANCE.logEvent("[T3-H1-FEEDBACK-BACK]", false);
		if (null != SettingsDialogs.feedbackDialog && SettingsDialogs.feedbackDialog.isShowing()) {
			SettingsDialogs.feedbackDialog.dismiss();
			SettingsDialogs.dismissFeedbackDialog();
		}
	}

}
