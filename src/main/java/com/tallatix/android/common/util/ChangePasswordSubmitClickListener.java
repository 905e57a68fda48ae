package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * Checks the entered passwords and sends the change.
 */
final class ChangePasswordSubmitClickListener implements View.OnClickListener {
	
	/** The old password input. */
	private EditText oldInput;
	
	/** The new password input. */
	private EditText newInput;
	
	/** The confirm password input. */
	private EditText confirmInput;
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Instantiates a new change password submit click listener.
	 *
	 * @param userInput the user name input, shown only
	 * @param oldInput the old password input
	 * @param newInput the new password input
	 * @param confirmInput the confirm password input
	 * @param activity the activity
	 */
	ChangePasswordSubmitClickListener(final EditText userInput, final EditText oldInput, final EditText newInput, final EditText confirmInput, final Activity activity) {
		// userInput is not kept; only the three password inputs and the activity are.
		this.oldInput = oldInput;
		this.newInput = newInput;
		this.confirmInput = confirmInput;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		// Trimmed, so outer spaces never reach the request and spaces alone count as empty.
		String oldPassword = oldInput.getText().toString().trim();
		String newPassword = newInput.getText().toString().trim();
		String confirmPassword = confirmInput.getText().toString().trim();
		// The dialog stays open until both passwords are given and the new one is typed twice alike.
		if (oldPassword.length() == 0 || newPassword.length() == 0) {
			AppUtil.showToast(activity.getString(R.string.menu_feedback_null), true);
			return;
		}
		// An empty confirm text with a non-empty new password fails here, not in the check above.
		if (!newPassword.equals(confirmPassword)) {
			AppUtil.showToast(activity.getString(R.string.change_password_not_same), true);
			return;
		}
		// The dialog closes only after both checks pass, and before the request is sent.
		if (null != SettingsDialogs.changePasswordDialog && SettingsDialogs.changePasswordDialog.isShowing()) {
			SettingsDialogs.changePasswordDialog.dismiss();
		}
		// The trimmed values are sent.
		new DataRequester().changePassword(activity, oldPassword, newPassword);
	}
	
}
