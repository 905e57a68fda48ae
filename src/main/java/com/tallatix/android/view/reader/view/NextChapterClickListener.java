package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.model.ChapterContent;

/**
 * 下一章点击监听
 * 
 */
final class NextChapterClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Opens the chapter after the one on screen; past the last one the server answers with the
     * book's end.
     */
    NextChapterClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        ChapterContent current = menu.bookActivity.getBookManager().getPageController().getCurrentPage()
                .getChapterContent();
        // A fresh request carries only the book id and the number. Nothing here checks for the
        // last chapter, so the number can go one past it.
        ChapterContent chapter = new ChapterContent();
        chapter.setBookId(current.getBookId());
        chapter.setChapterNum(current.getChapterNum() + 1);
        menu.bookActivity.openChapter(false, menu.bookActivity.getBookManager().getBook(), chapter);
    }
}
