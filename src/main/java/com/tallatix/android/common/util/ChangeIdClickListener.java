package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Opens the login dialog to change the account.
 */
final class ChangeIdClickListener implements View.OnClickListener {
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Instantiates a new change id click listener.
	 *
	 * @param activity the activity
	 */
	ChangeIdClickListener(final Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		// Logs before the login dialog opens.
		EventLogger.INSTANCE.logEvent("[T3-CHANGEID]", false);
		// Shows the login dialog so the user can sign in with another account.
		SettingsDialogs.showLoginDialog(activity);
	}
	
}
