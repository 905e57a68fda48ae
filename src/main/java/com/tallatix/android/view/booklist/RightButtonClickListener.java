package com.tallatix.android.view.booklist;

import android.view.View;

/**
 * 右侧空白区域点击监听(关闭窗口)
 */
final class RightButtonClickListener implements View.OnClickListener {
    private BookListPopup popup;

    /**
     * Closes the popup from the strip shown when it was opened from the reader.
     */
    RightButtonClickListener(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onClick(View v) {
        // This closes through dismissDialog, the same path BACK uses in PopupKeyListener.
        popup.dismissDialog();
    }
}
