/*
 * Retry button of the read-failure dialog. It keeps the book, the chapter and the direction flag
 * of the failed request. On click it cancels the dialog and passes them unchanged to the
 * activity's openChapter.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.model.Book;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * 章节读取失败重试监听
 * 
 */
final class RetryReadListener implements View.OnClickListener
{
    private ReaderMenuController menu;
    private Book book;
    private ChapterContent chapterContent;
    /**
     * Passed as openChapter's first argument, exactly as in the failed request.
     */
    private boolean isPre;
    private ConfirmDialog dialog;

    /**
     * Closes the dialog and asks for the chapter again.
     */
    RetryReadListener(ReaderMenuController menu, Book book, ChapterContent chapterContent, boolean isPre,
            ConfirmDialog dialog) {
        this.menu = menu;
        this.book = book;
        this.chapterContent = chapterContent;
        this.isPre = isPre;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        menu.bookActivity.openChapter(isPre, book, chapterContent);
    }
}
