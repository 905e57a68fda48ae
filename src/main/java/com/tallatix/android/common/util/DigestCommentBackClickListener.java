package com.tallatix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Closes the digest comment dialog and hides the soft keyboard.
 */
final class DigestCommentBackClickListener implements View.OnClickListener {
	
	/** The activity. */
	private Activity activity;
	
	/** The dialog. */
	private Dialog dialog;
	
	/**
	 * Instantiates a new digest comment back click listener.
	 *
	 * @param activity the activity
	 * @param dialog the dialog
	 */
	DigestCommentBackClickListener(final Activity activity, final Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// Logs before the keyboard is hidden and the dialog cancelled.
		EventLogger.INSTANCE.logEvent("[T3-DIGESTCOMMENT-BACK]", false);
		// Hides the keyboard before the dialog that holds the input goes away.
		AppUtil.hideKeyboard(activity);
		dialog.cancel();
	}
	
}
