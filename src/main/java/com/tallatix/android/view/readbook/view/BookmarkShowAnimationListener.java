/*
 * Sets the activity's bookmarkBusy flag to true when the ribbon's slide-in starts and back to
 * false when it ends. Unlike the hide listener, it leaves the ribbon's visibility as it is.
 */
package com.tallatix.android.view.readbook.view;

import android.view.animation.Animation;

/**
 * Locks the bookmark toggle while the ribbon slides in.
 */
final class BookmarkShowAnimationListener implements Animation.AnimationListener {

	private BookMenuController controller;

	BookmarkShowAnimationListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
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
