/*
 * Opens the previous chapter of the book. It reads the chapter of the page on screen and, when its
 * number is above 1, builds a chapter holding only the book id and that number minus one, then
 * hands it to the activity's openChapter.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.model.ChapterContent;

/**
 * 上一章点击监听
 * 
 */
final class PreviousChapterClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Opens the chapter before the one on screen; at chapter 1 nothing happens.
     */
    PreviousChapterClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        ChapterContent current = menu.bookActivity.getBookManager().getPageController().getCurrentPage()
                .getChapterContent();
        if (current.getChapterNum() > 1) {
            // For example, a click on chapter 5 requests chapter 4.
            ChapterContent chapter = new ChapterContent();
            chapter.setBookId(current.getBookId());
            chapter.setChapterNum(current.getChapterNum() - 1);
            menu.bookActivity.openChapter(false, menu.bookActivity.getBookManager().getBook(), chapter);
        }
    }
}
