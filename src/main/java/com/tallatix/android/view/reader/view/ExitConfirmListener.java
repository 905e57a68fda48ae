/*
 * On click, cancels the confirm dialog it was built with and then finishes the reader activity
 * held by the menu.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * 退出阅读确定监听
 * 
 */
final class ExitConfirmListener implements View.OnClickListener
{
    private ReaderMenuController menu;
    private ConfirmDialog dialog;

    /**
     * Closes the dialog and the reader.
     */
    ExitConfirmListener(ReaderMenuController menu, ConfirmDialog dialog) {
        this.menu = menu;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // Cancelled before finish, so the dialog closes while its window still exists.
        dialog.cancel();
        menu.bookActivity.finish();
    }
}
