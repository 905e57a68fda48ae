/*
 * Shows a button's pressed text colour while a finger is down or moving on it, and the normal
 * colour for any other touch action. Both colours come from the listener's row of
 * ThemeConfig.buttonTextColors. Unlike TextColorTouchListener, it does not check focus.
 */
package com.tallatix.android.view.reader.view;

import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

/**
 * 
 * 触摸按钮监听响应（按钮点击发生文字颜色变化效果）
 * 
 */
final class FontTextColorTouchListener implements View.OnTouchListener
{
    private Button textView;
    /**
     * Row index into ThemeConfig.buttonTextColors. It must be within the array, or onTouch throws.
     */
    private int colorIndex;

    FontTextColorTouchListener(Button textView, int colorIndex) {
        this.textView = textView;
        this.colorIndex = colorIndex;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Column 1 is the pressed color, column 0 the normal one.
        if (event.getAction() == MotionEvent.ACTION_DOWN || MotionEvent.ACTION_MOVE == event
                .getAction()) {
            textView.setTextColor(com.tallatix.android.common.util.ThemeConfig.buttonTextColors[colorIndex][1]);
        } else {
            // Every other action, including ACTION_UP and ACTION_CANCEL, restores the normal
            // colour.
            textView.setTextColor(com.tallatix.android.common.util.ThemeConfig.buttonTextColors[colorIndex][0]);
        }

        // Returning false leaves the event unconsumed, so the button's own press and click
        // handling still run.
        return false;
    }
}
