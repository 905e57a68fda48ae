package com.tallatix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.tallatix.android.model.CommentTarget;
import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * Sends the entered digest comment, or shows a hint when the input is empty.
 */
final class DigestCommentDoneClickListener implements View.OnClickListener {
	
	/** The input. */
	private EditText input;
	
	/** The activity. */
	private Activity activity;
	
	/** The dialog. */
	private Dialog dialog;
	
	/** The digest id. */
	private String digestId;
	
	/** The comment target. */
	private CommentTarget commentTarget;
	
	/**
	 * Instantiates a new digest comment done click listener.
	 *
	 * @param input the input
	 * @param activity the activity
	 * @param dialog the dialog
	 * @param digestId the digest id
	 * @param commentTarget the comment target
	 */
	DigestCommentDoneClickListener(final EditText input, final Activity activity, final Dialog dialog, final String digestId, final CommentTarget commentTarget) {
		this.input = input;
		this.activity = activity;
		this.dialog = dialog;
		this.digestId = digestId;
		this.commentTarget = commentTarget;
	}
	
	@Override
	public final void onClick(final View view) {
		EventLogger.INSTANCE.logEvent("[T3-DIGESTCOMMENT-DONE]", false);
		// Input made only of spaces trims to an empty string and counts as empty.
		String content = input.getText().toString().trim();
		// On empty input the dialog stays open and nothing is sent, so the user can keep typing.
		if (null == content || content.length() == 0) {
			AppUtil.showToast(activity.getString(R.string.menu_feedback_null), true);
			return;
		}
		// The dialog is cancelled before the request is sent, so a failed request no longer has
		// the dialog open.
		dialog.cancel();
		DataRequester requester = new DataRequester();
		// A new requester is made on each click; two quick clicks could send the comment twice.
		requester.sendDigestComment(activity, digestId, content, commentTarget);
	}
	
}
