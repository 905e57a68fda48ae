/*
 * Watches key events in the settings dialog: only the back key closes it through the shared
 * controller, and every other key goes back to the dialog.
 */
package com.tallatix.android.view.readbook.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Closes the reader settings dialog on the back key.
 */
final class SettingKeyListener implements DialogInterface.OnKeyListener {

	private BookMenuController controller;

	SettingKeyListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			controller.dismissSettingDialog();
			// True marks the back key as handled, so the dialog does not also act on it.
			return true;
		}
		return false;
	}
}
