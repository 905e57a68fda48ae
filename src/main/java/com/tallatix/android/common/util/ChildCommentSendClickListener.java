package com.tallatix.android.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.tallatix.android.model.CommentTarget;
import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * Sends the entered reply to a comment, or shows a hint when the input is empty.
 */
final class ChildCommentSendClickListener implements View.OnClickListener {
	
	/** The input. */
	private EditText input;
	
	/** The activity. */
	private Activity activity;
	
	/** The dialog. */
	private Dialog dialog;
	
	/** The book id. */
	private String bookId;
	
	/** The comment id. */
	private String commentId;
	
	/** The comment target. */
	private CommentTarget commentTarget;
	
	/**
	 * Instantiates a new child comment send click listener.
	 *
	 * @param input the input
	 * @param activity the activity
	 * @param dialog the dialog
	 * @param bookId the book id
	 * @param commentId the comment id
	 * @param commentTarget the comment target
	 */
	ChildCommentSendClickListener(final EditText input, final Activity activity, final Dialog dialog, final String bookId, final String commentId, final CommentTarget commentTarget) {
		// Held until the click. commentTarget goes to the request unchanged.
		this.input = input;
		this.activity = activity;
		this.dialog = dialog;
		this.bookId = bookId;
		this.commentId = commentId;
		this.commentTarget = commentTarget;
	}
	
	@Override
	public final void onClick(final View view) {
		// Input made only of spaces counts as empty, and the dialog stays open.
		String content = input.getText().toString().trim();
		if (content.length() == 0) {
			AppUtil.showToast(activity.getString(R.string.menu_feedback_null), true);
			return;
		}
		// Cancelled before the request, so the dialog is gone whether or not sending succeeds.
		dialog.cancel();
		// The trimmed text is sent, with commentId naming the comment being answered.
		new DataRequester().sendChildComment(activity, bookId, commentId, content, commentTarget);
	}
	
}
