/*
 * Handles messages for the music panel. On what 1 it scrolls the horizontal channel list fully
 * left, and any other code is ignored. The controller argument is not kept.
 */
package com.tallatix.android.view.readbook.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.HorizontalScrollView;

/**
 * Scrolls the expanded channel list back to its first channel.
 */
final class MusicHandler extends Handler {

	private HorizontalScrollView scrollView;

	MusicHandler(BookMenuController controller, HorizontalScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 1) {
			// FOCUS_LEFT scrolls to the start of the row, where the first channel sits.
			scrollView.fullScroll(View.FOCUS_LEFT);
		}
	}
}
