package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Opens the feedback dialog.
 */
final class FeedbackClickListener implements View.OnClickListener {
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Instantiates a new feedback click listener.
	 *
	 * @param activity the activity
	 */
	FeedbackClickListener(final Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		// Logs before the feedback dialog is shown.
		EventLogger.INSTANCE.logEvent("[T3-H1-FEEDBACK]", false);
		// The dialog is shown for the activity given when the listener was made.
		SettingsDialogs.showFeedbackDialog(activity);
	}
	
}
