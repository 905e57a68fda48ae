package com.tallatix.android.common.util;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Shows or hides the three password texts of the change password dialog.
 */
final class ChangePasswordCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	/** The old password input. */
	private EditText oldInput;
	
	/** The new password input. */
	private EditText newInput;
	
	/** The confirm password input. */
	private EditText confirmInput;
	
	/**
	 * Instantiates a new change password check listener.
	 *
	 * @param oldInput the old password input
	 * @param newInput the new password input
	 * @param confirmInput the confirm password input
	 */
	ChangePasswordCheckListener(final EditText oldInput, final EditText newInput, final EditText confirmInput) {
		// All three inputs must be non-null, because every change touches all of them.
		this.oldInput = oldInput;
		this.newInput = newInput;
		this.confirmInput = confirmInput;
	}
	
	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked) {
		// One switch governs all three inputs, so they are always shown or hidden together.
		if (isChecked) {
			// The event is logged before the inputs change.
			EventLogger.INSTANCE.logEvent("[T3-KEY-SHOWKEY=ON]", false);
			// 如果选中，显示密码
			oldInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			newInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
			confirmInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
		} else {
			EventLogger.INSTANCE.logEvent("[T3-KEY-SHOWKEY=OFF]", false);
			// 否则隐藏密码
			oldInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			newInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
			confirmInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		}
		// postInvalidate schedules a redraw and may be called from any thread.
		oldInput.postInvalidate();
		newInput.postInvalidate();
		confirmInput.postInvalidate();
	}
	
}
