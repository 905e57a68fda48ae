/*
 * Moves the music player's loop mode one step through a fixed cycle: sequential, list loop, repeat
 * one, random, then back to sequential. The loop button's background then becomes a state drawable
 * built from the icon set for the new mode and the current theme.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.view.readbook.view.ReaderDuomiHelper;

/**
 * 播放模式切换监听
 * 
 */
final class LoopModeClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Steps through the four loop modes and shows the new one's icon.
     */
    LoopModeClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        ReaderDuomiHelper player = menu.bookActivity.musicPlayer;
        int[] icons;
        // For example, a click in list loop mode sets repeat one and picks
        // repeatOneModeIcons[themeIndex].
        if (player.getLoopMode() == player.sequentialMode) {
            player.setLoopMode(player.listLoopMode);
            // Each icon table is indexed by themeIndex, so themeIndex must lie within every one of
            // them.
            icons = ThemeConfig.listLoopModeIcons[menu.themeIndex];
        } else if (player.getLoopMode() == player.listLoopMode) {
            player.setLoopMode(player.repeatOneMode);
            icons = ThemeConfig.repeatOneModeIcons[menu.themeIndex];
        } else if (player.getLoopMode() == player.repeatOneMode) {
            player.setLoopMode(player.randomMode);
            icons = ThemeConfig.randomModeIcons[menu.themeIndex];
        } else {
            player.setLoopMode(player.sequentialMode);
            icons = ThemeConfig.sequentialModeIcons[menu.themeIndex];
        }
        menu.loopModeImage.setBackgroundDrawable(AppUtil.createStateDrawable(menu.bookActivity, icons));
    }
}
