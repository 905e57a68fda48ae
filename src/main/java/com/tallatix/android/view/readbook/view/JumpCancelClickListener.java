package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;

/**
 * Undoes the jump: goes back to the place the jump panel was opened at, and the button is
 * disabled again.
 */
final class JumpCancelClickListener implements View.OnClickListener {

	private BookMenuController controller;

	JumpCancelClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		controller.activity.jumpToPercent(controller.progress);
		// controller.progress is in the percent units jumpToPercent takes; times 100 gives slider
		// units, e.g. 12.34 sets 1234.
		controller.jumpSeekBar.setProgress((int) (controller.progress * 100.0F));
		v.setEnabled(false);
		v.getBackground().setAlpha(102);
		// 记点
		EventLogger.INSTANCE.logEvent("[READ-MENUON-JUMPCHAPTER-JBACK]", false);
	}
}
