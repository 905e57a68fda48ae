package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * Sends the find password request for the entered phone number.
 */
final class FindPasswordSureClickListener implements View.OnClickListener {
	
	/** The phone number input. */
	private EditText telInput;
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Instantiates a new find password sure click listener.
	 *
	 * @param telInput the phone number input
	 * @param activity the activity
	 */
	FindPasswordSureClickListener(final EditText telInput, final Activity activity) {
		this.telInput = telInput;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		// After trim, blank and whitespace-only input both count as empty.
		String phone = telInput.getText().toString().trim();
		if (phone.length() == 0) {
			AppUtil.showToast(activity.getString(R.string.menu_feedback_null), true);
			return;
		}
		// The find password dialog closes only once a number is given; on empty input it stays
		// open behind the toast so the user can type again.
		if (null != SettingsDialogs.findPasswordDialog && SettingsDialogs.findPasswordDialog.isShowing()) {
			SettingsDialogs.findPasswordDialog.dismiss();
		}
		// A new DataRequester per tap; the trimmed number is what is sent.
		new DataRequester().findPassword(activity, phone);
	}
	
}
