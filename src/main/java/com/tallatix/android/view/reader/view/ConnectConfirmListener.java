/*
 * Keeps the direction flag, chapter and book given at construction; a click cancels the prompt and
 * asks the activity's openChapter to open that chapter again with them.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.model.Book;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * 网络连接提示确定监听
 * 
 */
final class ConnectConfirmListener implements View.OnClickListener
{
    private ReaderMenuController menu;
    private ConfirmDialog dialog;
    /**
     * Passed through unchanged as openChapter's first argument.
     */
    private boolean isPre;
    private ChapterContent chapter;
    private Book book;

    /**
     * Closes the prompt and asks for the chapter again.
     */
    ConnectConfirmListener(ReaderMenuController menu, ConfirmDialog dialog, boolean isPre,
            ChapterContent chapter, Book book, boolean forceLoad) {
        this.menu = menu;
        this.dialog = dialog;
        this.isPre = isPre;
        this.chapter = chapter;
        this.book = book;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        menu.bookActivity.openChapter(isPre, book, chapter);
    }
}
