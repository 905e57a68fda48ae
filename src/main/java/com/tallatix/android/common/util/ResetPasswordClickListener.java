package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.view.dialog.ContentDialog;

/**
 * Closes the welcome dialog and opens the change password dialog.
 */
final class ResetPasswordClickListener implements View.OnClickListener {
	
	/** The dialog. */
	private ContentDialog dialog;
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Instantiates a new reset password click listener.
	 *
	 * @param dialog the dialog
	 * @param activity the activity
	 */
	ResetPasswordClickListener(final ContentDialog dialog, final Activity activity) {
		// The dialog is the welcome dialog this tap closes.
		this.dialog = dialog;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		// The welcome dialog goes first, then the change password dialog opens on the same
		// activity.
		dialog.cancel();
		SettingsDialogs.showChangePasswordDialog(activity);
	}
	
}
