package com.tallatix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

/**
 * Closes the login dialog and opens the find password dialog.
 */
final class ForgetPasswordClickListener implements View.OnClickListener {
	
	/** The dialog. */
	private Dialog dialog;
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Instantiates a new forget password click listener.
	 *
	 * @param dialog the dialog
	 * @param activity the activity
	 */
	ForgetPasswordClickListener(final Dialog dialog, final Activity activity) {
		// The dialog is the login dialog that this tap closes.
		this.dialog = dialog;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		// The login dialog closes before the find password dialog opens on the same activity.
		dialog.dismiss();
		SettingsDialogs.showFindPasswordDialog(activity);
	}
	
}
