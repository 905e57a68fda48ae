package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.model.AccountInfo;
import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.account.ResultCallback;
import com.tallatix.android.common.preset.SessionManager;

/**
 * Registers a new account from the login dialog and shows it in the welcome dialog.
 */
final class RegisterNewClickListener implements View.OnClickListener, ResultCallback {
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Instantiates a new register new click listener.
	 *
	 * @param activity the activity
	 */
	RegisterNewClickListener(final Activity activity) {
		// Used for the request and, later, for the welcome dialog in onResult.
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		if (null != SettingsDialogs.loginDialog && SettingsDialogs.loginDialog.isShowing()) {
			SettingsDialogs.loginDialog.dismiss();
		}
		// With no stored account the login task registers a new one.
		SessionManager.INSTANCE.saveAccountInfo(new AccountInfo());
		// Must follow the save: the blank AccountInfo is what turns this request into a
		// registration.
		new DataRequester().register(activity, this);
	}
	
	@Override
	public final void onResult(final Object result) {
		// Runs for any result; unlike LoginClickListener nothing here reads a status code before
		// the welcome dialog shows.
		SettingsDialogs.showWelcomeDialog(activity);
		SettingsDialogs.syncAccountData();
	}
	
}
