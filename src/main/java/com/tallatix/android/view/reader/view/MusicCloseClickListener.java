/*
 * Toggles the music channel row between expanded and collapsed, with musicListExpanded recording
 * which. Collapsing keeps only the channel drawn in the theme's selected colour, plays the
 * collapse animation on the arrow and shows the song name row. Expanding shows every channel,
 * hides the song name and loading rows, plays the expand animation and sends message 1 to
 * musicHandler so the list scrolls back to its first channel.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.common.util.ThemeConfig;

/**
 * 音乐频道展开收起监听
 * 
 */
final class MusicCloseClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * The arrow: expands the channel list, or collapses it to the highlighted channel, without
     * changing the channel.
     */
    MusicCloseClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        if (menu.musicListExpanded) {
            // Only the channel in the selected colour stays.
            for (int i = 0; i < menu.channelMap.size(); i++) {
                // channelViewMap is keyed by Integer positions 0 to channelMap.size() - 1, and
                // each key needs a TextView for the colour check below.
                TextView channelView = (TextView) menu.channelViewMap.get(Integer.valueOf(i));
                // Index 1 of the theme's channel colours is the selected colour; the selected
                // channel is recognised only by its text colour.
                if (channelView.getCurrentTextColor() == ThemeConfig.channelTextColors[menu.themeIndex][1]) {
                    // The one channel left visible needs no left padding because nothing stands
                    // before it.
                    channelView.setPadding(0, 0, 0, 0);
                    channelView.setVisibility(View.VISIBLE);
                } else {
                    channelView.setPadding(12, 0, 0, 0);
                    channelView.setVisibility(View.GONE);
                }
            }
            menu.musicCloseImage.startAnimation(menu.collapseAnimation);
            menu.setOtherChannelRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            menu.songNameLayout.setVisibility(View.VISIBLE);
            menu.musicListExpanded = false;
        } else {
            for (int i = 0; i < menu.channelMap.size(); i++) {
                TextView channelView = (TextView) menu.channelViewMap.get(Integer.valueOf(i));
                // The first channel has no left padding, and each later one gets 12 pixels to
                // space it from the one before.
                if (i == 0) {
                    channelView.setPadding(0, 0, 0, 0);
                } else {
                    channelView.setPadding(12, 0, 0, 0);
                }
                channelView.setVisibility(View.VISIBLE);
            }
            menu.songNameLayout.setVisibility(View.GONE);
            menu.musicLoadingLayout.setVisibility(View.GONE);
            menu.musicCloseImage.startAnimation(menu.expandAnimation);
            menu.setOtherChannelRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            // Message 1 makes MusicHandler scroll the list fully to the left.
            menu.musicHandler.sendEmptyMessage(1);
            menu.musicListExpanded = true;
        }
    }
}
