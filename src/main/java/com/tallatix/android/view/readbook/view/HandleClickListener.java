package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * The side handle: closes the panel showing if there is one, otherwise hides the menu.
 */
final class HandleClickListener implements View.OnClickListener {

	private BookMenuController controller;

	HandleClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		if (controller.dialogPopup != null && controller.dialogPopup.isShowing()) {
			// Records whether the menu was open under the panel, then resets the state to 0.
			if (controller.menuType == 0) {
				controller.switchPanelOnDismiss = false;
			} else {
				controller.switchPanelOnDismiss = true;
				controller.menuType = 0;
			}
			controller.dialogPopup.dismiss();
		} else {
			// With no panel showing, the state is reset to 0 before hiding, the same as case 0 in
			// MenuDismissListener.
			controller.menuType = 0;
			controller.hideMenu();
		}
	}
}
