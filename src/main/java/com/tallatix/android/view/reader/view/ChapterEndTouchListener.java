/*
 * Consumes every touch by returning true, so the view's own touch handling never runs.
 */
package com.tallatix.android.view.reader.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 章节结束界面触摸监听
 * 
 */
final class ChapterEndTouchListener implements View.OnTouchListener
{
    /**
     * Keeps touches inside the book-end dialog.
     */
    ChapterEndTouchListener(ReaderMenuController menu) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
