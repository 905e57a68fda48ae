package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * Opens the settings dialog, which hides the menu itself.
 */
final class MenuButton4ClickListener implements View.OnClickListener {

	private BookMenuController controller;

	MenuButton4ClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		BookMenuController.showSettingDialog(controller);
	}
}
