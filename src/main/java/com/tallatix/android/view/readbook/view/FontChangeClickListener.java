/*
 * On each click, logs the change-font event and opens the font chooser through
 * BookMenuController.showChangeFontDialog.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;

final class FontChangeClickListener implements View.OnClickListener {

	private BookMenuController controller;

	FontChangeClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// 记点
		EventLogger.INSTANCE.logEvent("[READ-SET-CHANGEFONT]", false);
		BookMenuController.showChangeFontDialog(controller);
	}
}
