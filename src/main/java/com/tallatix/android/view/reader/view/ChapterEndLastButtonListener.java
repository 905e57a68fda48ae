/*
 * A click dismisses the book-end dialog through the menu and then finishes the reader activity.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.model.Book;

/**
 * 章节结束界面退出监听
 * 
 */
final class ChapterEndLastButtonListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Closes the book-end dialog and the reader.
     */
    ChapterEndLastButtonListener(ReaderMenuController menu, Book book) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // Dismissed before finish, so the dialog does not outlive the activity's window.
        menu.dismissChapterEnd();
        menu.bookActivity.finish();
    }
}
