/*
 * Click listener for the menu's music button that passes each click to the controller's
 * toggleMusicMenu.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

/**
 * 菜单音乐按钮监听
 * 
 */
final class MusicMenuClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Opens or closes the music panel.
     */
    MusicMenuClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.toggleMusicMenu();
    }
}
