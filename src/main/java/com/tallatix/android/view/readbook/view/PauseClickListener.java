/*
 * Toggles playback on the activity's music player and updates the play button. It passes 1 after
 * pausing and 0 after starting, matching the paused and playing codes the player posts to its
 * handler.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * Pauses the music when it plays, otherwise plays it.
 */
final class PauseClickListener implements View.OnClickListener {

	private BookMenuController controller;

	PauseClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		if (controller.activity.musicPlayer.isPlaying()) {
			controller.activity.musicPlayer.pause();
			controller.updatePlayButton(1);
		} else {
			controller.activity.musicPlayer.play();
			controller.updatePlayButton(0);
		}
	}
}
