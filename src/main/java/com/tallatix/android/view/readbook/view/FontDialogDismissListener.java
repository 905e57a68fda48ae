package com.tallatix.android.view.readbook.view;

import android.content.DialogInterface;

import com.tallatix.android.common.util.Preferences;

/**
 * When another font was chosen, keeps it and splits the chapter again in it.
 */
final class FontDialogDismissListener implements DialogInterface.OnDismissListener {

	private BookMenuController controller;

	FontDialogDismissListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
		// Only a changed font is saved and repaginated; the flag is cleared last, so later
		// dismissals do nothing until another row is picked.
		if (controller.fontChanged) {
			Preferences.saveSettings(controller.activity.getSettings());
			controller.activity.applySettings();
			controller.activity.refreshPages(true);
			controller.fontChanged = false;
		}
	}
}
