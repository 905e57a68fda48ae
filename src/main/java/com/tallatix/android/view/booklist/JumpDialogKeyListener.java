/*
 * Key listener for the chapter jump dialog that dismisses it on Back and leaves every other key to
 * the dialog.
 */
package com.tallatix.android.view.booklist;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 返回键关闭章节跳转对话框
 */
final class JumpDialogKeyListener implements DialogInterface.OnKeyListener {

    /**
     * Closes the jump dialog on BACK.
     */
    JumpDialogKeyListener() {
    }

    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Unlike PopupKeyListener this ignores the action, so the press alone already closes
            // the dialog.
            dialogInterface.dismiss();
            return true;
        }
        return false;
    }
}
