package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Locks the bookmark toggle while the ribbon slides out, and hides the ribbon at the end.
 */
final class BookmarkHideAnimationListener implements Animation.AnimationListener {

	private BookMenuController controller;
	private View ribbon;

	BookmarkHideAnimationListener(BookMenuController controller, View ribbon) {
		this.controller = controller;
		this.ribbon = ribbon;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		// INVISIBLE rather than GONE, so the ribbon keeps its space in the layout.
		ribbon.setVisibility(View.INVISIBLE);
		// Cleared only when the slide ends, so bookmarkBusy stays true for the whole slide.
		controller.activity.bookmarkBusy = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}

	@Override
	public final void onAnimationStart(Animation animation) {
		controller.activity.bookmarkBusy = true;
	}
}
