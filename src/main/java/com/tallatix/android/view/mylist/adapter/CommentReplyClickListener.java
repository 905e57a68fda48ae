/*
 * Opens the reply dialog for one comment, using the bookId from the shared bundle. Each click
 * gives the dialog a new ChildCommentWrittenCallback, which shows the server's answer and then
 * reloads the popup's comments.
 */
package com.tallatix.android.view.mylist.adapter;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.model.Comment;
import com.tallatix.android.view.booklist.BookListPopup;

/**
 * 回复评论
 */
final class CommentReplyClickListener implements View.OnClickListener {
    private Activity activity;
    private Bundle arguments;
    private Comment comment;
    private BookListPopup popup;

    /**
     * Opens the reply dialog for one comment.
     */
    CommentReplyClickListener(Activity activity, Bundle arguments, Comment comment, BookListPopup popup) {
        this.activity = activity;
        this.arguments = arguments;
        this.comment = comment;
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // A missing "bookId" key gives null here.
        SettingsDialogs.showChildCommentDialog(activity, arguments.getString("bookId"), comment.getId(),
                new ChildCommentWrittenCallback(popup));
    }
}
