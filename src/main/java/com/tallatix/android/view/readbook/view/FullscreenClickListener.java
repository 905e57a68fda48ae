/*
 * Flips the full-screen flag in the settings and shows the new value on the toggle through
 * BookMenuController.setToggle. It then saves the settings and applies them, which passes them to
 * the window.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.common.util.Preferences;

/**
 * Switches the setting and shows it on the toggle.
 */
final class FullscreenClickListener implements View.OnClickListener {

	private BookMenuController controller;
	private ImageButton toggleButton;

	FullscreenClickListener(BookMenuController controller, ImageButton toggleButton) {
		this.controller = controller;
		this.toggleButton = toggleButton;
	}

	@Override
	public final void onClick(View v) {
		// The current value is read from the settings on each click, not from how the button
		// looks.
		boolean value = !controller.activity.getSettings().isFullScreen();
		controller.activity.getSettings().setFullScreen(value);
		BookMenuController.setToggle(toggleButton, value);
		Preferences.saveSettings(controller.activity.getSettings());
		controller.activity.applySettings();
	}
}
