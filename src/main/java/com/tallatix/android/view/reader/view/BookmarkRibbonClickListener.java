package com.tallatix.android.view.reader.view;

import android.view.View;

/**
 * 书签标记点击监听
 * 
 */
final class BookmarkRibbonClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Adds or removes the page's bookmark from the ribbon itself.
     */
    BookmarkRibbonClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // The clicked view is the ribbon itself, so it is the view that animates.
        ReaderMenuController.toggleBookmark(menu, v);
    }
}
