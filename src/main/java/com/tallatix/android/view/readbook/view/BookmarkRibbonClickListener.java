package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * The bookmark ribbon: adds or removes the page's bookmark from the ribbon itself.
 */
final class BookmarkRibbonClickListener implements View.OnClickListener {

	private BookMenuController controller;

	BookmarkRibbonClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// The clicked view is the ribbon itself, so it goes straight to the toggle.
		BookMenuController.toggleBookmark(controller, v);
	}
}
