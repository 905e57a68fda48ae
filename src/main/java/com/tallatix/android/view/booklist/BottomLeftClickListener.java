package com.tallatix.android.view.booklist;

import android.view.View;

/**
 * 底部左按钮点击监听
 */
final class BottomLeftClickListener implements View.OnClickListener {
    private BookListPopup popup;

    /**
     * From the reader the button is "bookdetail", otherwise it is the directory's order toggle.
     */
    BottomLeftClickListener(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // fromBookActivity alone decides the button's role, whatever the list type.
        if (popup.fromBookActivity) {
            BookListPopup.openBookDetail(popup);
        } else {
            BookListPopup.toggleOrder(popup);
        }
    }
}
