package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.singlebook.td_1924.R;

/**
 * The bookmark button of the top bar: adds or removes the page's bookmark, and the ribbon slides.
 */
final class BookmarkClickListener implements View.OnClickListener {

	private BookMenuController controller;

	BookmarkClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// The top bar's ribbon is passed in, so this button and the ribbon's own click share one
		// toggle.
		BookMenuController.toggleBookmark(controller,
				controller.topMenuView.findViewById(R.id.book_menubar_top_layout_mk_h));
	}
}
