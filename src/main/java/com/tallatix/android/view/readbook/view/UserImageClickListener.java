package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.preset.SessionManager;

/**
 * Hides the menu and opens the user's account page in the in-app browser.
 */
final class UserImageClickListener implements View.OnClickListener {

	private BookMenuController controller;

	UserImageClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// The menu is hidden before the account page opens. A tap on the user name does the same.
		controller.hideMenu();
		controller.openBrowser(SessionManager.INSTANCE.getAccountInfo().getAccountUrl());
	}
}
