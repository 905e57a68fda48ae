package com.tallatix.android.view.booklist;

import com.tallatix.android.model.CommentTarget;

/**
 * 发表书摘评论后的回调
 */
final class DigestWrittenCallback extends CommentTarget {
    private BookListPopup popup;

    /**
     * Shows the server's answer to a new digest comment, then reloads the digest comments.
     */
    DigestWrittenCallback(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void showMessage(String message) {
        // This runs for every answer, failures included, so the list reloads even when nothing was
        // added.
        super.showMessage(message);
        popup.reloadComments();
    }
}
