package com.tallatix.android.view.booklist;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;

/**
 * 屏蔽下层触摸事件
 */
final class ListTouchListener implements View.OnTouchListener {
    private BookListPopup popup;

    /**
     * Records where a touch starts. The backgrounds swallow touches, while the list keeps its
     * scrolling and item clicks.
     */
    ListTouchListener(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            popup.pointerX = event.getX();
            popup.pointerY = event.getY();
        }
        // Lists get false, so AbsListView still scrolls and takes clicks. Other views return true,
        // consuming the touch.
        return !(v instanceof AbsListView);
    }
}
