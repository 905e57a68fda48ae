package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.singlebook.td_1924.R;

/**
 * 书签按钮点击监听
 * 
 */
final class BookmarkIconClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Adds or removes the page's bookmark; the ribbon of the top bar slides.
     */
    BookmarkIconClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // The ribbon in the top bar is passed, not the clicked icon, because the ribbon is the
        // view that animates.
        ReaderMenuController.toggleBookmark(menu, menu.topMenuView.findViewById(R.id.book_menubar_top_layout_mk_h));
    }
}
