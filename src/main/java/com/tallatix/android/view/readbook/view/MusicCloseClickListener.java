/*
 * Toggles the music panel's channel list, using musicListExpanded to tell which way to go.
 * Collapsing keeps only the channel whose text colour equals the theme's selected channel colour,
 * shows the song-name row and rotates the arrow up. Expanding shows every channel, hides the
 * song-name and loading rows, rotates the arrow down and sends message 1 to the controller's
 * handler. NextSongClickListener and PreviousSongClickListener read the same flag to decide
 * whether to show the loading row.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tallatix.android.common.util.ThemeConfig;

/**
 * The arrow of the music panel: expands the channel list, or collapses it to the highlighted
 * channel. The channel itself does not change.
 */
final class MusicCloseClickListener implements View.OnClickListener {

	private BookMenuController controller;

	MusicCloseClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// The selected channel is found only by comparing each view's current text colour with
		// channelTextColors[themeIndex][1]. If no view matches, every channel is hidden.
		if (controller.musicListExpanded) {
			// Only the channel in the selected colour stays.
			for (int i = 0; i < controller.channelItems.size(); i++) {
				TextView channelView = (TextView) controller.channelViews.get(Integer.valueOf(i));
				if (channelView.getCurrentTextColor() == ThemeConfig.channelTextColors[controller.themeIndex][1]) {
					channelView.setPadding(0, 0, 0, 0);
					channelView.setVisibility(View.VISIBLE);
				} else {
					// Channels other than the kept one get a left padding of 12, and the kept one
					// gets 0.
					channelView.setPadding(12, 0, 0, 0);
					channelView.setVisibility(View.GONE);
				}
			}
			controller.musicCloseButton.startAnimation(controller.rotateUpAnimation);
			BookMenuController.alignChannelLayout(controller, RelativeLayout.ALIGN_PARENT_RIGHT);
			controller.songNameLayout.setVisibility(View.VISIBLE);
			controller.musicListExpanded = false;
		} else {
			for (int i = 0; i < controller.channelItems.size(); i++) {
				TextView channelView = (TextView) controller.channelViews.get(Integer.valueOf(i));
				// In the expanded row, only the first channel has no left padding, and every later
				// one is spaced 12 from its neighbour.
				if (i == 0) {
					channelView.setPadding(0, 0, 0, 0);
				} else {
					channelView.setPadding(12, 0, 0, 0);
				}
				channelView.setVisibility(View.VISIBLE);
			}
			controller.songNameLayout.setVisibility(View.GONE);
			controller.loadingLayout.setVisibility(View.GONE);
			controller.musicCloseButton.startAnimation(controller.rotateDownAnimation);
			BookMenuController.alignChannelLayout(controller, RelativeLayout.ALIGN_PARENT_RIGHT);
			// What 1 is the code MusicHandler handles by scrolling the list fully left, back to
			// the first channel.
			controller.handler.sendEmptyMessage(1);
			controller.musicListExpanded = true;
		}
	}
}
