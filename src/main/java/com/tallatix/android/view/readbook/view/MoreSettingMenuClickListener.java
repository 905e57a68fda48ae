package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * Opens the settings dialog, which hides the menu itself.
 */
final class MoreSettingMenuClickListener implements View.OnClickListener {

	private BookMenuController controller;

	MoreSettingMenuClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// No panel state is touched; menuType and switchPanelOnDismiss keep their values.
		BookMenuController.showSettingDialog(controller);
	}
}
