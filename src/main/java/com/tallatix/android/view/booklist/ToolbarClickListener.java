/*
 * Switches the book list popup between its directory, bookmark and comment tabs. The clicked view
 * is mapped to a type, and a click on the tab already shown is ignored. Otherwise the type is
 * stored on the popup and the three tab icons are redrawn. State left over from the old list is
 * then cleared, the bottom buttons are relabelled for the new tab, and loading of the new list
 * starts. Every read and write goes straight to the popup's fields and static helpers, so the
 * popup is the only state shared here.
 */
package com.tallatix.android.view.booklist;

import android.view.View;

import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * 二级工具栏(目录/书签/评论)切换监听
 */
final class ToolbarClickListener implements View.OnClickListener {
    private BookListPopup popup;

    /**
     * Switches the popup to the directory, bookmarks or comments inside the same dialog.
     */
    ToolbarClickListener(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // Type codes are 1 for directory, 2 for bookmarks and 3 for comments. Any view that is
        // neither the directory nor the mark button counts as comments.
        int type;
        if (v == popup.directButton) {
            type = 1;
        } else if (v == popup.markButton) {
            type = 2;
        } else {
            type = 3;
        }
        // Returning here skips the reset and the reload, so tapping the current tab leaves its
        // scroll position and loaded data as they are.
        if (type == popup.listType) {
            return;
        }
        popup.listType = type;
        // Icons are indexed as TAB_ICONS[theme][tab][selected]. For type 2 this picks index 0 for
        // directory, 1 for marks and 0 for content, so only the chosen tab shows its selected
        // icon.
        popup.directButton.setImageResource(ThemeConfig.TAB_ICONS[popup.themeNum][0][type == 1 ? 1 : 0]);
        popup.markButton.setImageResource(ThemeConfig.TAB_ICONS[popup.themeNum][1][type == 2 ? 1 : 0]);
        popup.contentButton.setImageResource(ThemeConfig.TAB_ICONS[popup.themeNum][2][type == 3 ? 1 : 0]);

        BookListPopup.resetScrollEdge(popup);
        // The bookmark adapter is no longer on the list, so the next bookmark load makes a new one.
        BookListPopup.clearBookmarkAdapter(popup);
        // Cleared so the new list does not start with a page load still marked as running.
        popup.loadingMore = false;
        // Both retry buttons start hidden for whichever tab is now shown.
        popup.directoryRetryButton.setVisibility(View.GONE);
        popup.commentRetryButton.setVisibility(View.GONE);

        // Bottom buttons as the constructor sets them for this type.
        switch (type) {
            case 1:
                // Opened from the book activity, the left button becomes book detail and the other
                // labels move right. Otherwise the middle or side buttons are hidden instead.
                if (popup.fromBookActivity) {
                    popup.bottomLeftButton.setVisibility(View.VISIBLE);
                    popup.bottomMidButton.setVisibility(View.VISIBLE);
                    popup.bottomRightButton.setVisibility(View.VISIBLE);
                    popup.bottomLeftButton.setText(R.string.bookdetail);
                    popup.bottomMidButton.setText(R.string.invertedOrder);
                    popup.bottomRightButton.setText(R.string.jump);
                } else {
                    popup.bottomLeftButton.setVisibility(View.VISIBLE);
                    popup.bottomMidButton.setVisibility(View.INVISIBLE);
                    popup.bottomRightButton.setVisibility(View.VISIBLE);
                    popup.bottomLeftButton.setText(R.string.invertedOrder);
                    popup.bottomRightButton.setText(R.string.jump);
                }
                break;
            case 2:
                if (popup.fromBookActivity) {
                    popup.bottomLeftButton.setVisibility(View.VISIBLE);
                    popup.bottomMidButton.setVisibility(View.INVISIBLE);
                    popup.bottomRightButton.setVisibility(View.VISIBLE);
                    popup.bottomLeftButton.setText(R.string.bookdetail);
                    popup.bottomRightButton.setText(R.string.edit);
                } else {
                    popup.bottomLeftButton.setVisibility(View.INVISIBLE);
                    popup.bottomMidButton.setVisibility(View.VISIBLE);
                    popup.bottomRightButton.setVisibility(View.INVISIBLE);
                    popup.bottomMidButton.setText(R.string.edit);
                }
                break;
            default:
                if (popup.fromBookActivity) {
                    popup.bottomLeftButton.setVisibility(View.VISIBLE);
                    popup.bottomMidButton.setVisibility(View.INVISIBLE);
                    popup.bottomRightButton.setVisibility(View.VISIBLE);
                    popup.bottomLeftButton.setText(R.string.bookdetail);
                    popup.bottomRightButton.setText(R.string.write_comment);
                } else {
                    popup.bottomLeftButton.setVisibility(View.INVISIBLE);
                    popup.bottomMidButton.setVisibility(View.VISIBLE);
                    popup.bottomRightButton.setVisibility(View.INVISIBLE);
                    popup.bottomMidButton.setText(R.string.write_comment);
                }
                break;
        }

        switch (type) {
            case 1:
                BookListPopup.resetOrder(popup);
                // The directory window starts three entries before the current chapter's index and
                // is clamped at zero. For chapterNum 10, 9 > 3 gives a start of 6. For chapterNum
                // 4, 3 > 3 is false, so the start is 0.
                popup.chapterStart = popup.chapterNum - 1 > 3 ? popup.chapterNum - 4 : 0;
                // Cached pages do not reach onDirectoryLoaded, so the count is set here.
                popup.countView.setText(popup.activity.getString(R.string.menu_book_directory)
                        + popup.activity.getString(R.string.mylist_activity_share) + popup.chapterTotal
                        + popup.activity.getString(R.string.mylist_activity_chapter));
                // The window is redrawn from the new start before the chapters for it are
                // requested.
                popup.updateDirectoryWindow();
                popup.requestChapters(popup.chapterStart, true);
                break;
            case 2:
                popup.loadBookmarks();
                break;
            default:
                // Comments always restart from the first page: the start and the request offset
                // are both 0.
                popup.commentStart = 0;
                popup.updateCommentWindow();
                popup.requestComments(0, true);
                break;
        }
    }
}
