/*
 * Cancel listener for the dialog shown when a chapter cannot be read. Cancelling the dialog
 * finishes the reader activity.
 */
package com.tallatix.android.view.reader.view;

import android.content.DialogInterface;

/**
 * 章节读取失败关闭监听
 * 
 */
final class ReadFailDialogCancelListener implements DialogInterface.OnCancelListener
{
    private ReaderMenuController menu;

    /**
     * The book cannot be read: closes the reader.
     */
    ReadFailDialogCancelListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        menu.bookActivity.finish();
    }
}
