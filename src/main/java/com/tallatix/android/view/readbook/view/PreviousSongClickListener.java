package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * Plays the previous song; the loading row shows until the player reports.
 */
final class PreviousSongClickListener implements View.OnClickListener {

	private BookMenuController controller;

	PreviousSongClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// With the music list open there is no song-name row to swap for the loading row.
		if (!controller.musicListExpanded) {
			controller.songNameLayout.setVisibility(View.GONE);
			controller.loadingLayout.setVisibility(View.VISIBLE);
		}
		// The player posts its state to the handler afterwards, whether the song starts or fails.
		controller.activity.musicPlayer.previous();
	}
}
