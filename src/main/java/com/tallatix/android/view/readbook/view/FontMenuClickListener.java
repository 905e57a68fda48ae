package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * Opens panel 2 (font), or closes the panel showing; another panel then opens panel 2 once it is
 * gone.
 */
final class FontMenuClickListener implements View.OnClickListener {

	private BookMenuController controller;

	FontMenuClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		if (controller.dialogPopup != null && controller.dialogPopup.isShowing()) {
			// A click on font while its own panel shows just closes it; any other panel closes and
			// MenuDismissListener then opens panel 2.
			if (controller.menuType == 2) {
				controller.switchPanelOnDismiss = false;
			} else {
				controller.switchPanelOnDismiss = true;
				controller.menuType = 2;
			}
			controller.dialogPopup.dismiss();
		} else {
			controller.menuType = 2;
			BookMenuController.showFontDialog(controller);
		}
	}
}
