package com.tallatix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Cancels the reply dialog and hides the soft keyboard.
 */
final class ReplyCancelClickListener implements View.OnClickListener {
	
	/** The activity. */
	private Activity activity;
	
	/** The dialog. */
	private Dialog dialog;
	
	/**
	 * Instantiates a new reply cancel click listener.
	 *
	 * @param activity the activity
	 * @param dialog the dialog
	 */
	ReplyCancelClickListener(final Activity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// Logs before the keyboard is hidden and the dialog cancelled, so the event is recorded
		// even if cancelling fails.
		EventLogger.INSTANCE.logEvent("[REPLY-CANCEL]", false);
		// The keyboard is hidden while the activity is still in front, before the dialog goes
		// away.
		AppUtil.hideKeyboard(activity);
		dialog.cancel();
	}
	
}
