package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * Closes the DuoMi dialog for later.
 */
final class DuoMiLaterClickListener implements View.OnClickListener {
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new duo mi later click listener.
	 *
	 * @param dialog the dialog
	 */
	DuoMiLaterClickListener(final ConfirmDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		EventLogger.INSTANCE.logEvent("[READ-MENUON-DUOMI-LATER]", false);
		// Only closes the dialog and logs; nothing is stored.
		dialog.cancel();
	}
	
}
