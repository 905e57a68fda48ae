/*
 * Stores the picked text and accent colours twice, as the custom colours and as the current ones,
 * and sets the theme index to 5. It then saves the settings, applies them and redraws before
 * closing the picker.
 */
package com.tallatix.android.view.readbook.view;

import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.model.NightModeSettings;
import com.tallatix.android.view.reader.view.ColorPickerView;

/**
 * Makes the picked colours the custom theme's and reads in them.
 */
final class ColorPickedListener implements ColorPickerView.OnColorPickedListener {

	private BookMenuController controller;

	ColorPickedListener(BookMenuController controller) {
		this.controller = controller;
	}

	@Override
	public final void onColorPicked(int textColor, int accentColor) {
		NightModeSettings settings = controller.activity.getSettings();
		settings.setCustomTextColor(textColor);
		settings.setCustomAccentColor(accentColor);
		settings.setThemeIndex(5);
		settings.setTextColor(textColor);
		settings.setAccentColor(accentColor);
		Preferences.saveSettings(settings);
		controller.activity.applySettings();
		// Passing false redraws the page without splitting the chapter again.
		controller.activity.refreshPages(false);
		controller.colorPopup.dismiss();
		controller.colorPopup = null;
	}
}
