package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * Sends the entered feedback, or shows a hint when the content is empty.
 */
final class FeedbackDoneClickListener implements View.OnClickListener {
	
	/** The activity. */
	private Activity activity;
	
	/** The contact input. */
	private EditText contactInput;
	
	/** The content input. */
	private EditText contentInput;
	
	/**
	 * Instantiates a new feedback done click listener.
	 *
	 * @param contentInput the content input
	 * @param activity the activity
	 * @param contactInput the contact input
	 */
	FeedbackDoneClickListener(final EditText contentInput, final Activity activity, final EditText contactInput) {
		this.contentInput = contentInput;
		this.activity = activity;
		this.contactInput = contactInput;
	}
	
	@Override
	public final void onClick(final View view) {
		EventLogger.INSTANCE.logEvent("[T3-H1-FEEDBACK-DONE]", false);
		// Input made only of spaces counts as empty, and the dialog stays open.
		String content = contentInput.getText().toString().trim();
		if (null == content || content.length() == 0) {
			AppUtil.showToast(activity.getString(R.string.menu_feedback_null), true);
			return;
		}
		// The dialog closes before the request is sent, and only when it is still showing.
		if (null != SettingsDialogs.feedbackDialog && SettingsDialogs.feedbackDialog.isShowing()) {
			SettingsDialogs.feedbackDialog.dismiss();
			SettingsDialogs.dismissFeedbackDialog();
		}
		DataRequester requester = new DataRequester();
		// The contact is sent as typed, not trimmed, and may be empty. Only the content must have
		// text.
		requester.sendFeedback(activity, contactInput.getText().toString(), content);
	}
	
}
