package com.tallatix.android.view.readbook.view;

import android.view.View;

import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.SettingsDialogs;

/**
 * Asks once whether to open the Duomi client, then opens it directly.
 */
final class DuomiClickListener implements View.OnClickListener {

	private BookMenuController controller;

	DuomiClickListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onClick(View v) {
		// The dialog sets the first-click key itself.
		if (!Preferences.getBoolean("isFirstClickDuoMiIconKey", false)) {
			SettingsDialogs.showReaderDuomiOpenDialog(controller.activity, controller.activity.musicPlayer);
		} else {
			// Once the key is set, the player opens the client with no prompt.
			controller.activity.musicPlayer.openDuomi();
		}
	}
}
