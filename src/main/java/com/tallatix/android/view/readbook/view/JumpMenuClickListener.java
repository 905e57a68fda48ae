package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * Opens panel 4 (jump), or closes the panel showing; another panel then opens panel 4 once it is
 * gone.
 */
final class JumpMenuClickListener implements View.OnClickListener {

	private BookMenuController controller;

	JumpMenuClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		if (controller.dialogPopup != null && controller.dialogPopup.isShowing()) {
			// A click on jump while its own panel shows just closes it; any other panel closes and
			// MenuDismissListener then opens panel 4.
			if (controller.menuType == 4) {
				controller.switchPanelOnDismiss = false;
			} else {
				controller.switchPanelOnDismiss = true;
				controller.menuType = 4;
			}
			controller.dialogPopup.dismiss();
		} else {
			controller.menuType = 4;
			BookMenuController.showJumpDialog(controller);
		}
	}
}
