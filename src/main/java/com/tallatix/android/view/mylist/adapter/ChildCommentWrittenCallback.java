package com.tallatix.android.view.mylist.adapter;

import com.tallatix.android.model.CommentTarget;
import com.tallatix.android.view.booklist.BookListPopup;

/**
 * 回复评论后的回调
 */
final class ChildCommentWrittenCallback extends CommentTarget {
    private BookListPopup popup;

    /**
     * Shows the server's answer to a reply, then reloads the comments.
     */
    ChildCommentWrittenCallback(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void showMessage(String message) {
        // The message is shown first, then the comments reload. The reload happens for every
        // message that arrives.
        super.showMessage(message);
        popup.reloadComments();
    }
}
