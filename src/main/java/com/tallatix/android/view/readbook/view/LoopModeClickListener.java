package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.ThemeConfig;

/**
 * Steps through the four loop modes and shows the new one's icon.
 */
final class LoopModeClickListener implements View.OnClickListener {

	private BookMenuController controller;

	LoopModeClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		ReaderDuomiHelper player = controller.activity.musicPlayer;
		int[] icons;
		if (player.getLoopMode() == player.firstLoopMode) {
			player.setLoopMode(player.secondLoopMode);
			icons = ThemeConfig.secondLoopModeIcons[controller.themeIndex];
		} else if (player.getLoopMode() == player.secondLoopMode) {
			player.setLoopMode(player.thirdLoopMode);
			icons = ThemeConfig.thirdLoopModeIcons[controller.themeIndex];
		} else if (player.getLoopMode() == player.thirdLoopMode) {
			player.setLoopMode(player.fourthLoopMode);
			icons = ThemeConfig.fourthLoopModeIcons[controller.themeIndex];
		} else {
			player.setLoopMode(player.firstLoopMode);
			icons = ThemeConfig.firstLoopModeIcons[controller.themeIndex];
		}
		controller.loopModeButton.setBackgroundDrawable(AppUtil.createStateDrawable(controller.activity, icons));
	}
}
