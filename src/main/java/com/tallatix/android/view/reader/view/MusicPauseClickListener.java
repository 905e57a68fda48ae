/*
 * Toggles playback on the activity's music player and reports the new state to the controller: 1
 * after pausing, 0 after starting play.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

/**
 * 音乐播放暂停监听
 * 
 */
final class MusicPauseClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Pauses the music when it plays, otherwise plays it.
     */
    MusicPauseClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // The player is asked on each click, so the choice follows its real state.
        if (menu.bookActivity.musicPlayer.isPlaying()) {
            menu.bookActivity.musicPlayer.pause();
            menu.updateMusicState(1);
        } else {
            menu.bookActivity.musicPlayer.play();
            menu.updateMusicState(0);
        }
    }
}
