package com.tallatix.android.view.reader.view;

import android.view.View;

/**
 * 上一首监听
 * 
 */
final class MusicPreviousClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Plays the previous song; the loading row shows until the player reports.
     */
    MusicPreviousClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // With the list expanded the song row is already hidden, so the loading row is only shown
        // when the list is collapsed.
        if (!menu.musicListExpanded) {
            menu.songNameLayout.setVisibility(View.GONE);
            menu.musicLoadingLayout.setVisibility(View.VISIBLE);
        }
        menu.bookActivity.musicPlayer.previous();
    }
}
