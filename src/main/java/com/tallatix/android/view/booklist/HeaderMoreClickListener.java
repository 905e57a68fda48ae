/*
 * Loads at the top of a BookListPopup's list. It returns at once while the header spinner shows;
 * otherwise it clears loadingMore and, by list type and order, checks whether anything lies above
 * the loaded window. If so it shows the spinner, marks a top load, sets the start index and an
 * offset, and requests the page; if not it shows the no-data toast. Every path past the early
 * return ends by resetting the scroll edge.
 */
package com.tallatix.android.view.booklist;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.AppUtil;

/**
 * 列表顶部"获取更多数据"点击监听
 */
final class HeaderMoreClickListener implements View.OnClickListener {
    private BookListPopup popup;

    /**
     * Loads the page above the loaded window, as a scroll that settles at the top edge does.
     */
    HeaderMoreClickListener(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // A visible spinner means a load is already running.
        if (popup.headerMoreProgress.getVisibility() == View.VISIBLE) {
            return;
        }
        // false marks this as a top load; the footer sets true.
        popup.loadingMore = false;
        if (popup.listType == 1) {
            if (popup.reversedOrder) {
                // Chapters count from 0, so with chapterTotal 300 this holds only while the last
                // loaded chapter is below 299.
                if (popup.lastLoadedChapter < popup.chapterTotal - 1) {
                    EventLogger.INSTANCE.logEvent("[DIRECTORY-MORE]", false);
                    popup.headerMoreText.setText("获取数据中...");
                    popup.headerMoreProgress.setVisibility(View.VISIBLE);
                    BookListPopup.markDirectoryTopPending(popup);
                    // In reversed order the top of the list holds the higher chapters.
                    popup.chapterStart = popup.lastLoadedChapter + 1;
                    popup.requestChapters(popup.chapterStart, false);
                } else {
                    AppUtil.showToast("没有数据了", false);
                }
            } else {
                // In normal order something lies above only when the window does not start at
                // chapter 0.
                if (popup.firstLoadedChapter > 0) {
                    EventLogger.INSTANCE.logEvent("[DIRECTORY-MORE]", false);
                    popup.headerMoreText.setText("获取数据中...");
                    popup.headerMoreProgress.setVisibility(View.VISIBLE);
                    BookListPopup.markDirectoryTopPending(popup);
                    // pendingOffset comes from the old chapterStart before it is overwritten:
                    // chapterStart 30 gives 50 - 30 - 1 = 19, while 80 gives 0.
                    if ((popup.chapterStart - 50) >= 0) {
                        popup.pendingOffset = 0;
                    } else {
                        popup.pendingOffset = 50 - popup.chapterStart - 1;
                    }
                    // Example: first loaded 120 gives 120 - 50 + 1 = 71; first loaded 40 gives 0.
                    popup.chapterStart = popup.firstLoadedChapter - 50 > 0 ? popup.firstLoadedChapter
                            - 50 + 1 : 0;
                    popup.requestChapters(popup.chapterStart, false);
                } else {
                    AppUtil.showToast("没有数据了", false);
                }
            }
        } else {
            // Comments have no reversed branch; they use the same check and arithmetic as the
            // normal chapter path.
            if (popup.firstLoadedComment > 0) {
                EventLogger.INSTANCE.logEvent("[COMMENTS-MORE]", false);
                popup.headerMoreText.setText("获取数据中...");
                popup.headerMoreProgress.setVisibility(View.VISIBLE);
                BookListPopup.markCommentTopPending(popup);
                if ((popup.commentStart - 50) >= 0) {
                    popup.pendingOffset = 0;
                } else {
                    popup.pendingOffset = 50 - popup.commentStart - 1;
                }
                popup.commentStart = popup.firstLoadedComment - 50 > 0 ? popup.firstLoadedComment
                        - 50 + 1 : 0;
                popup.requestComments(popup.commentStart, false);
            } else {
                AppUtil.showToast("没有数据了", false);
            }
        }
        // Also reached after the no-data toast.
        BookListPopup.resetScrollEdge(popup);
    }
}
