/*
 * Confirm button for clearing a book's bookmarks: it closes the dialog, deletes each bookmark in
 * popup.bookmarks from BookmarkStore, empties the adapter and reloads the bookmarks.
 */
package com.tallatix.android.view.booklist;

import android.view.View;

import com.tallatix.android.common.db.BookmarkStore;
import com.tallatix.android.model.Bookmark;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * 确认清空书签
 */
final class ClearBookmarksConfirmListener implements View.OnClickListener {
    private BookListPopup popup;
    private ConfirmDialog dialog;

    /**
     * Deletes every bookmark of the book, then shows the empty list.
     */
    ClearBookmarksConfirmListener(BookListPopup popup, ConfirmDialog dialog) {
        this.popup = popup;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.cancel();
        // Deletes from the store only; the in-memory list is left alone and the adapter is cleared
        // after the loop.
        for (int i = 0; i < popup.bookmarks.size(); i++) {
            Bookmark bookmark = (Bookmark) popup.bookmarks.get(i);
            BookmarkStore.deleteBookmark(popup.bookId, bookmark.getId());
        }
        BookListPopup.clearBookmarkAdapter(popup);
        // Reloads from the store, so what shows afterwards is whatever the store still holds.
        popup.loadBookmarks();
    }
}
