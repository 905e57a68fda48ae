/*
 * Clears the menu's chapterEndDialog reference on cancel, so the menu no longer holds a dialog
 * that has been cancelled.
 */
package com.tallatix.android.view.reader.view;

import android.content.DialogInterface;

/**
 * 章节结束界面取消监听
 * 
 */
final class ChapterEndCancelListener implements DialogInterface.OnCancelListener
{
    private ReaderMenuController menu;

    /**
     * Drops the book-end dialog once it is cancelled.
     */
    ChapterEndCancelListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        menu.chapterEndDialog = null;
    }
}
