/*
 * Retry button for a failed comment page: hides the button and requests comments again from
 * popup.commentStart.
 */
package com.tallatix.android.view.booklist;

import android.view.View;

/**
 * 评论加载失败后重试
 */
final class CommentRetryClickListener implements View.OnClickListener {
    private BookListPopup popup;

    /**
     * Requests the failed comment page again.
     */
    CommentRetryClickListener(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.commentRetryButton.setVisibility(View.GONE);
        // Passes true, as the directory retry and the jump dialog do, while header and footer
        // paging pass false.
        popup.requestComments(popup.commentStart, true);
    }
}
