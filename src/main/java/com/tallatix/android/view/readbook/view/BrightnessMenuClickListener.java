package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * Opens panel 1 (brightness), or closes the panel showing; another panel then opens panel 1 once it is
 * gone.
 */
final class BrightnessMenuClickListener implements View.OnClickListener {

	private BookMenuController controller;

	BrightnessMenuClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		if (controller.dialogPopup != null && controller.dialogPopup.isShowing()) {
			// A tap while panel 1 shows only closes it. menuType is set before the dismiss, so the
			// dismiss handler knows which panel to open next.
			if (controller.menuType == 1) {
				controller.switchPanelOnDismiss = false;
			} else {
				controller.switchPanelOnDismiss = true;
				controller.menuType = 1;
			}
			controller.dialogPopup.dismiss();
		} else {
			controller.menuType = 1;
			BookMenuController.showBrightnessDialog(controller);
		}
	}
}
