package com.tallatix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Closes the comment dialog and hides the soft keyboard.
 */
final class CommentCloseClickListener implements View.OnClickListener {
	
	/** The activity. */
	private Activity activity;
	
	/** The dialog. */
	private Dialog dialog;
	
	/**
	 * Instantiates a new comment close click listener.
	 *
	 * @param activity the activity
	 * @param dialog the dialog
	 */
	CommentCloseClickListener(final Activity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// Logged before anything closes, so every press of close is recorded.
		EventLogger.INSTANCE.logEvent("[T3-COMMENT-BACK]", false);
		// Hides the keyboard before the dialog that holds the input goes away.
		AppUtil.hideKeyboard(activity);
		// cancel rather than dismiss, so any OnCancelListener of the dialog also runs.
		dialog.cancel();
	}
	
}
