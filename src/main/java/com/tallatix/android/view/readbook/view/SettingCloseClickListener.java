/*
 * Passes a click on its view to the shared BookMenuController, which dismisses the settings
 * dialog; the listener keeps nothing else.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * Closes the reader settings dialog.
 */
final class SettingCloseClickListener implements View.OnClickListener {

	private BookMenuController controller;

	SettingCloseClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		controller.dismissSettingDialog();
	}
}
