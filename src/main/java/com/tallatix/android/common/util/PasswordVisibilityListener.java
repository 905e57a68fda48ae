package com.tallatix.android.common.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Shows or hides the password text when the check box changes.
 */
final class PasswordVisibilityListener implements CompoundButton.OnCheckedChangeListener {
	
	/** The password input. */
	private EditText passwordInput;

	/**
	 * Instantiates a new password visibility listener.
	 *
	 * @param passwordInput the password input
	 */
	PasswordVisibilityListener(final EditText passwordInput) {
		this.passwordInput = passwordInput;
	}
	
	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		if (isChecked) {
			// Checked shows the password as plain text, and unchecked masks it again.
			EventLogger.INSTANCE.logEvent("[T3-L-SHOWKEY=ON]", false);
			// 如果选中，显示密码
			passwordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			EventLogger.INSTANCE.logEvent("[T3-L-SHOWKEY=OFF]", false);
			// 否则隐藏密码
			passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// Redraws the field so the new transformation shows at once.
		passwordInput.postInvalidate();
	}
	
}
