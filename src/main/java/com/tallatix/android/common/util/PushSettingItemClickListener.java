/*
 * Stores the push option picked from the choice list as three flags with exactly one set, and
 * closes the dialog. Positions 0, 1 and 2 follow the order PushSettingDialogClickListener uses to
 * preselect the current option.
 */
package com.tallatix.android.common.util;

import android.view.View;
import android.widget.AdapterView;

import com.tallatix.android.view.dialog.ContentDialog;

/**
 * Stores the chosen push setting and closes the dialog.
 */
final class PushSettingItemClickListener implements AdapterView.OnItemClickListener {

	/** The dialog. */
	private ContentDialog dialog;
	
	/**
	 * Instantiates a new push setting item click listener.
	 *
	 * @param dialog the dialog
	 */
	PushSettingItemClickListener(final ContentDialog dialog) {
		this.dialog = dialog;
	}
	
	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position,
			final long id) {
		// The dialog is cancelled before the flags are written, whatever position was picked.
		dialog.cancel();
		switch (position) {
		case 0:
			Preferences.putBoolean("isPushOpenKey", true);
			Preferences.putBoolean("isPushCloseTimeKey", false);
			Preferences.putBoolean("isPushCloseKey", false);
			break;
		case 1:
			Preferences.putBoolean("isPushOpenKey", false);
			Preferences.putBoolean("isPushCloseTimeKey", true);
			Preferences.putBoolean("isPushCloseKey", false);
			break;
		case 2:
			Preferences.putBoolean("isPushOpenKey", false);
			Preferences.putBoolean("isPushCloseTimeKey", false);
			Preferences.putBoolean("isPushCloseKey", true);
			break;
		// Any other position leaves all three flags as they were.
		default:
			break;
		}
	}

}
