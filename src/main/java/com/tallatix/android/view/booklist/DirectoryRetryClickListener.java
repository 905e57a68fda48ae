/*
 * Retry button for a failed directory page: hides the button and requests chapters again from
 * popup.chapterStart.
 */
package com.tallatix.android.view.booklist;

import android.view.View;

/**
 * 目录加载失败后重试
 */
final class DirectoryRetryClickListener implements View.OnClickListener {
    private BookListPopup popup;

    /**
     * Requests the failed directory page again.
     */
    DirectoryRetryClickListener(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        popup.directoryRetryButton.setVisibility(View.GONE);
        // chapterStart still holds the start of the failed request, so the same page is requested
        // again.
        popup.requestChapters(popup.chapterStart, true);
    }
}
