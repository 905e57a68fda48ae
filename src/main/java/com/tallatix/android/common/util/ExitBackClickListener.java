package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.view.dialog.ContentDialog;

/**
 * Closes the exit dialog without exiting.
 */
final class ExitBackClickListener implements View.OnClickListener {
	
	/** The dialog. */
	private ContentDialog dialog;
	
	/**
	 * Instantiates a new exit back click listener.
	 *
	 * @param dialog the dialog
	 */
	ExitBackClickListener(final ContentDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View v) {
		EventLogger.INSTANCE.logEvent("[EXIT-BACK]", false);
		dialog.cancel();
	}
	
}
