package com.tallatix.android.view.readbook.view;

import android.widget.PopupWindow;

/**
 * Dismiss listener of every menu panel. It removes the tip and, when a panel was closed to make
 * way for another, opens the one menuType names.
 */
final class MenuDismissListener implements PopupWindow.OnDismissListener {

	private BookMenuController controller;

	MenuDismissListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onDismiss() {
		BookMenuController.dismissTip(controller);
		// Set by the menu listeners when they close one panel to reach another; it is cleared
		// first so the panel opened here does not chain again when it closes.
		if (controller.switchPanelOnDismiss) {
			controller.switchPanelOnDismiss = false;
			switch (controller.menuType) {
			case 0:
				controller.hideMenu();
				break;
			case 1:
				BookMenuController.showBrightnessDialog(controller);
				break;
			case 2:
				BookMenuController.showFontDialog(controller);
				break;
			case 3:
				BookMenuController.showThemeDialog(controller);
				break;
			case 4:
				BookMenuController.showJumpDialog(controller);
				break;
			case 5:
				controller.showMusicDialog();
				break;
			default:
				break;
			}
		}
	}
}
