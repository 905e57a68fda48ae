package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.reader.BookActivity;

/**
 * Stores the chosen channel and plays it.
 */
final class PlayInWifiClickListener implements View.OnClickListener {
	
	/** The channel name. */
	private String name;
	
	/** The channel index. */
	private int index;
	
	/** Whether the book has its own sound. */
	private boolean isOnly;
	
	/** The activity. */
	private BookActivity activity;
	
	/** The channel. */
	private String channel;
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new play in wifi click listener.
	 *
	 * @param name the channel name
	 * @param index the channel index
	 * @param isOnly whether the book has its own sound
	 * @param activity the activity
	 * @param channel the channel
	 * @param dialog the dialog
	 */
	PlayInWifiClickListener(final String name, final int index, final boolean isOnly, final BookActivity activity, final String channel, final ConfirmDialog dialog) {
		this.name = name;
		this.index = index;
		this.isOnly = isOnly;
		this.activity = activity;
		this.channel = channel;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// The dialog closes first; the three keys are then written before playback starts.
		dialog.cancel();
		// The choice is stored as the music panel stores it once this prompt has been answered.
		Preferences.putString("duoMiclickedChannelKey", name);
		// Each put is its own apply(), so the three values land as separate writes, not as one
		// edit.
		Preferences.putInt("duoMiclickedChannelIDKey", index);
		Preferences.putBoolean("isHaveBookSoundKey", isOnly);
		// Pause runs only while something plays; playChannel then starts the channel passed in,
		// not the stored name.
		if (activity.musicPlayer.isPlaying()) {
			activity.musicPlayer.pause();
		}
		activity.musicPlayer.playChannel(channel);
	}
	
}
