/*
 * Deletes one bookmark in a BookListPopup: the bookmark comes from the clicked view's tag, is
 * removed from BookmarkStore and from the popup's list, then the count label and the list are
 * refreshed.
 */
package com.tallatix.android.view.booklist;

import android.view.View;

import com.tallatix.android.common.db.BookmarkStore;
import com.tallatix.android.model.Bookmark;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * 删除单个书签
 */
final class BookmarkDeleteClickListener implements View.OnClickListener {
    private BookListPopup popup;

    /**
     * Deletes the bookmark of the row whose delete button was pressed. The button's tag is the
     * bookmark.
     */
    BookmarkDeleteClickListener(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        Bookmark bookmark = (Bookmark) v.getTag();
        // The stored bookmark goes first, keyed by the popup's book id and the bookmark's id.
        BookmarkStore.deleteBookmark(popup.bookId, bookmark.getId());
        popup.bookmarks.remove(bookmark);
        // Recounted from the list after removal, so 5 bookmarks before the click show as 4.
        popup.bookmarkNum = popup.bookmarks.size();
        // The label joins three string resources around the new count.
        popup.countView.setText(popup.activity.getString(R.string.menu_book_bookmark)
                + popup.activity.getString(R.string.mylist_activity_share) + popup.bookmarkNum
                + popup.activity.getString(R.string.mylist_activity_bookmark));
        BookListPopup.refreshList(popup);
    }
}
