package com.tallatix.android.view.readbook.view;

import android.view.View;

/**
 * Opens panel 3 (themes), or closes the panel showing; another panel then opens panel 3 once it is
 * gone.
 */
final class ThemeMenuClickListener implements View.OnClickListener {

	private BookMenuController controller;

	ThemeMenuClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// A second tap on the theme button closes panel 3. Tapping it while another panel is open
		// marks the switch, and panel 3 opens once that panel has gone.
		if (controller.dialogPopup != null && controller.dialogPopup.isShowing()) {
			if (controller.menuType == 3) {
				controller.switchPanelOnDismiss = false;
			} else {
				controller.switchPanelOnDismiss = true;
				// menuType is set before dismiss, so the dismissal already sees the next panel.
				controller.menuType = 3;
			}
			controller.dialogPopup.dismiss();
		} else {
			controller.menuType = 3;
			BookMenuController.showThemeDialog(controller);
		}
	}
}
