/*
 * Routes the bottom-right button of a BookListPopup by popup.listType: 1 opens the chapter jump
 * dialog, 2 clears bookmarks, 3 writes a comment and 4 a digest comment.
 */
package com.tallatix.android.view.booklist;

import android.view.View;

/**
 * 底部右按钮点击监听
 */
final class BottomRightClickListener implements View.OnClickListener {
    private BookListPopup popup;

    /**
     * "jump" for the directory, "edit" for bookmarks and "write_comment" for comments.
     */
    BottomRightClickListener(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // Any other listType falls to default and the click does nothing.
        switch (popup.listType) {
            case 1:
                BookListPopup.showJumpDialog(popup);
                break;
            // Cases 2 to 4 call the same helpers BottomMidClickListener uses when the popup was
            // not opened from the reader.
            case 2:
                BookListPopup.clearBookmarks(popup);
                break;
            case 3:
                BookListPopup.writeComment(popup);
                break;
            case 4:
                BookListPopup.writeDigestComment(popup);
                break;
            default:
                break;
        }
    }
}
