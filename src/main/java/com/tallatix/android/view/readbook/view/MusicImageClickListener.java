/*
 * Forwards clicks on the music icon to the controller's toggleMusicDialog. That method decides
 * whether the panel opens or closes.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * Opens or closes the music panel.
 */
final class MusicImageClickListener implements View.OnClickListener {

	private BookMenuController controller;

	MusicImageClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		controller.toggleMusicDialog();
	}
}
