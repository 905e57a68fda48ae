/*
 * Footer button of a BookListPopup: when no footer load is showing, it marks a bottom load,
 * computes the next start index and requests chapters or comments; either way it then resets the
 * scroll edge.
 */
package com.tallatix.android.view.booklist;

import android.view.View;

/**
 * 列表底部"获取更多数据"点击监听
 */
final class FooterMoreClickListener implements View.OnClickListener {
    private BookListPopup popup;

    /**
     * Loads the page below the loaded window, as a scroll that settles at the bottom edge does.
     */
    FooterMoreClickListener(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // An invisible spinner means no footer load is running; otherwise the click only resets
        // the scroll edge.
        if (popup.footerMoreProgress.getVisibility() == View.INVISIBLE) {
            popup.loadingMore = true;
            popup.footerMoreText.setText("获取数据中...");
            popup.footerMoreProgress.setVisibility(View.VISIBLE);
            if (popup.listType == 1) {
                if (popup.reversedOrder) {
                    // Reversed order pages downward toward chapter 0: first loaded 120 gives start
                    // 70, and first loaded 30 clamps to 0.
                    popup.chapterStart = popup.firstLoadedChapter - 50 > 0 ? popup.firstLoadedChapter - 50 : 0;
                } else {
                    // Normal order continues right after the last loaded chapter, so 99 gives 100.
                    popup.chapterStart = popup.lastLoadedChapter + 1;
                }
                popup.requestChapters(popup.chapterStart, false);
                BookListPopup.markDirectoryBottomPending(popup);
            } else {
                // Comments always page forward from the last loaded one.
                popup.commentStart = popup.lastLoadedComment + 1;
                popup.requestComments(popup.commentStart, false);
                BookListPopup.markCommentBottomPending(popup);
            }
        }
        BookListPopup.resetScrollEdge(popup);
    }
}
