package com.tallatix.android.view.reader.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * 章节结束页面网页触摸监听
 * 
 */
final class ChapterEndWebTouchListener implements View.OnTouchListener
{
    /**
     * Gives the web page the focus when it is touched, so its links and fields work.
     */
    ChapterEndWebTouchListener(ReaderMenuController menu) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Focus is asked for on both down and up.
        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_UP) {
            v.requestFocus();
        }
        // Returning false lets the WebView still handle the touch itself.
        return false;
    }
}
