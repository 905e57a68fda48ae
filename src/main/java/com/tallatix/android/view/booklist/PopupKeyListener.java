/*
 * Back-key listener for the BookListPopup's dialog: it reacts to Back only and routes closing
 * through popup.dismissDialog.
 */
package com.tallatix.android.view.booklist;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 返回键关闭窗口
 */
final class PopupKeyListener implements DialogInterface.OnKeyListener {
    private BookListPopup popup;

    /**
     * Closes the popup when BACK is released, and consumes the press.
     */
    PopupKeyListener(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                popup.dismissDialog();
            }
            // Returns true on the press as well, so the dialog's own Back handling never runs and
            // closing waits for the release.
            return true;
        }
        return false;
    }
}
