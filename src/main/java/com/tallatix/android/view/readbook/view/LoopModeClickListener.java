/*
 * Each click advances the music player's loop mode one step: sequential, list loop, repeat one,
 * random, then back to sequential. The loop-mode button's background is then rebuilt from the new
 * mode's icons in the controller's theme.
 */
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
		// The mode is compared against the player's own mode fields. Any value not matched by the
		// first three tests, including an unexpected one, falls through to sequential, so the
		// cycle always lands on a known mode.
		if (player.getLoopMode() == player.sequentialMode) {
			player.setLoopMode(player.listLoopMode);
			icons = ThemeConfig.listLoopModeIcons[controller.themeIndex];
		} else if (player.getLoopMode() == player.listLoopMode) {
			player.setLoopMode(player.repeatOneMode);
			icons = ThemeConfig.repeatOneModeIcons[controller.themeIndex];
		} else if (player.getLoopMode() == player.repeatOneMode) {
			player.setLoopMode(player.randomMode);
			icons = ThemeConfig.randomModeIcons[controller.themeIndex];
		} else {
			player.setLoopMode(player.sequentialMode);
			icons = ThemeConfig.sequentialModeIcons[controller.themeIndex];
		}
		// The player holds the mode and the button only shows it. The state drawable is built from
		// the icon array of the chosen mode for controller.themeIndex.
		controller.loopModeButton.setBackgroundDrawable(AppUtil.createStateDrawable(controller.activity, icons));
	}
}
