package com.tallatix.android.view.booklist;

import com.tallatix.android.model.CommentTarget;

/**
 * 发表评论后的回调
 */
final class CommentWrittenCallback extends CommentTarget {
    private BookListPopup popup;

    /**
     * Shows the server's answer to a new comment, then reloads the comments.
     */
    CommentWrittenCallback(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void showMessage(String message) {
        super.showMessage(message);
        // Reloads after every message, whatever it says, once the parent has shown it.
        popup.reloadComments();
    }
}
