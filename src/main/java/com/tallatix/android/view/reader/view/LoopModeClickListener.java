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
        if (player.getLoopMode() == player.firstLoopMode) {
            player.setLoopMode(player.secondLoopMode);
            icons = ThemeConfig.secondLoopModeIcons[menu.themeIndex];
        } else if (player.getLoopMode() == player.secondLoopMode) {
            player.setLoopMode(player.thirdLoopMode);
            icons = ThemeConfig.thirdLoopModeIcons[menu.themeIndex];
        } else if (player.getLoopMode() == player.thirdLoopMode) {
            player.setLoopMode(player.fourthLoopMode);
            icons = ThemeConfig.fourthLoopModeIcons[menu.themeIndex];
        } else {
            player.setLoopMode(player.firstLoopMode);
            icons = ThemeConfig.firstLoopModeIcons[menu.themeIndex];
        }
        menu.loopModeImage.setBackgroundDrawable(AppUtil.createStateDrawable(menu.bookActivity, icons));
    }
}
