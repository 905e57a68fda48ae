package com.tallatix.android.view.booklist;

import android.view.View;

/**
 * 底部中间按钮点击监听
 */
final class BottomMidClickListener implements View.OnClickListener {
    private BookListPopup popup;

    /**
     * From the reader the button is the directory's order toggle. Otherwise it is "edit" for
     * bookmarks and "write_comment" for comments.
     */
    BottomMidClickListener(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // The middle button's role depends on fromBookActivity first and on the list type only
        // after that.
        if (popup.fromBookActivity) {
            BookListPopup.toggleOrder(popup);
        } else {
            // 2 is bookmarks, 3 comments and 4 digest comments. 1 and any other type do nothing
            // here.
            switch (popup.listType) {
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
}
