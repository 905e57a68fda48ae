/*
 * On click, the menu dismisses the book-end dialog first, then the activity's openBookList is
 * called with 3.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.model.Book;

/**
 * 章节结束界面看评论监听
 * 
 */
final class ChapterEndFirstButtonListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Closes the book-end dialog and opens the book's comments.
     */
    ChapterEndFirstButtonListener(ReaderMenuController menu, Book book) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // Dismissing first means the dialog is gone before the next screen opens.
        menu.dismissChapterEnd();
        menu.bookActivity.openBookList(3);
    }
}
