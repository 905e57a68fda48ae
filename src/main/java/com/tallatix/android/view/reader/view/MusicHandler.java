/*
 * Handler that scrolls the given horizontal scroll view to its left edge on message 1 and ignores
 * every other message. The controller argument is not kept.
 */
package com.tallatix.android.view.reader.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * 音乐频道列表滚动处理
 * 
 */
final class MusicHandler extends Handler
{
    private HorizontalScrollView scrollView;

    /**
     * Scrolls the expanded channel list back to its first channel.
     */
    MusicHandler(ReaderMenuController menu, HorizontalScrollView scrollView) {
        this.scrollView = scrollView;
    }

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 1) {
            scrollView.fullScroll(View.FOCUS_LEFT);
        }
    }
}
