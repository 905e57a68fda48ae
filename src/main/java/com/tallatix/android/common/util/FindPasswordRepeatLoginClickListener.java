package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * Closes the find password result and opens the login dialog.
 */
final class FindPasswordRepeatLoginClickListener implements View.OnClickListener {
	
	/** The activity. */
	private Activity activity;
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new find password repeat login click listener.
	 *
	 * @param activity the activity
	 * @param dialog the dialog
	 */
	FindPasswordRepeatLoginClickListener(final Activity activity, final ConfirmDialog dialog) {
		// The activity hosts the login dialog; the dialog is the find password result that this
		// tap closes.
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// The result dialog goes first; showLoginDialog then opens on the same activity.
		dialog.cancel();
		SettingsDialogs.showLoginDialog(activity);
	}
	
}
