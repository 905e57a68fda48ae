package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * Closes the find password result and opens the find password dialog again.
 */
final class FindPasswordRediscoverClickListener implements View.OnClickListener {
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Instantiates a new find password rediscover click listener.
	 *
	 * @param dialog the dialog
	 * @param activity the activity
	 */
	FindPasswordRediscoverClickListener(final ConfirmDialog dialog, final Activity activity) {
		// The dialog is the find password result; the activity is where the find password dialog
		// opens again.
		this.dialog = dialog;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		// The result dialog is cancelled first, so it is already gone when the find password
		// dialog is built on the same activity.
		dialog.cancel();
		SettingsDialogs.showFindPasswordDialog(activity);
	}
	
}
