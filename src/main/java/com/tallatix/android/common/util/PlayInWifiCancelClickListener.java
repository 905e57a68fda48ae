package com.tallatix.android.common.util;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.reader.BookActivity;

/**
 * Closes the dialog and takes the highlight off the channel that was not played.
 */
final class PlayInWifiCancelClickListener implements View.OnClickListener {
	
	/** The channel label. */
	private TextView channelView;
	
	/** The theme index. */
	private int themeIndex;
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new play in wifi cancel click listener.
	 *
	 * @param popup the music popup
	 * @param activity the activity
	 * @param channelView the channel label
	 * @param themeIndex the theme index
	 * @param dialog the dialog
	 */
	PlayInWifiCancelClickListener(final PopupWindow popup, final BookActivity activity, final TextView channelView, final int themeIndex, final ConfirmDialog dialog) {
		this.channelView = channelView;
		// themeIndex must lie in 0-6, the row range of channelTextColors, or the click throws
		// ArrayIndexOutOfBoundsException.
		this.themeIndex = themeIndex;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// Only the dialog and the colour change here; no preference is stored and nothing is
		// paused or played.
		dialog.cancel();
		// Index 0 is the normal channel colour.
		channelView.setTextColor(ThemeConfig.channelTextColors[themeIndex][0]);
	}
	
}
