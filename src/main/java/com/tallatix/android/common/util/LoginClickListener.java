package com.tallatix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.tallatix.android.model.AccountResponse;
import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.account.ResultCallback;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * Logs in with the typed account and answers the result.
 */
final class LoginClickListener implements View.OnClickListener, ResultCallback {
	
	/** The user name input. */
	private EditText userInput;
	
	/** The password input. */
	private EditText passwordInput;
	
	/** The activity. */
	private Activity activity;
	
	/** The dialog. */
	private Dialog dialog;
	
	/** The user name sent. */
	private String username;
	
	/** The password sent. */
	private String password;
	
	/**
	 * Instantiates a new login click listener.
	 *
	 * @param userInput the user name input
	 * @param passwordInput the password input
	 * @param activity the activity
	 * @param dialog the dialog
	 */
	LoginClickListener(final EditText userInput, final EditText passwordInput, final Activity activity, final Dialog dialog) {
		this.userInput = userInput;
		this.passwordInput = passwordInput;
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// Kept in fields rather than locals because onResult needs the same values later to refill
		// the failed dialog.
		username = userInput.getText().toString().trim();
		password = passwordInput.getText().toString().trim();
		// Both fields must have text; otherwise the dialog stays open.
		if (username.length() == 0 || password.length() == 0) {
			AppUtil.showToast(activity.getString(R.string.menu_feedback_null), true);
			return;
		}
		// The dialog closes before the request is sent; a refused login comes back through the
		// failed dialog instead of this one.
		dialog.dismiss();
		// This listener is also the callback, so onResult runs on the same instance and sees the
		// fields set above.
		new DataRequester().syncLogin(activity, username, password, this);
	}
	
	@Override
	public final void onResult(final Object result) {
		// A refused login shows the failed dialog with the values that were typed.
		if (((AccountResponse) result).getStatus().getCode() == 100) {
			// The result must be an AccountResponse with a status, or the cast and getStatus fail.
			// Only code 100 reaches this branch.
			SettingsDialogs.syncAccountData();
		} else {
			SettingsDialogs.showLoginFailedDialog(activity, username, password);
		}
	}
	
}
