/*
 * Lowers the font size by 2 down to a floor of 13. It logs the new size, saves the settings,
 * applies them and repaginates so the text fits the pages again. It then resets the alpha and
 * enabled state of both buttons: the smaller button dims and is disabled once the size reaches the
 * floor, and the larger button is re-enabled in both cases.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.ImageButton;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.Preferences;

final class FontSmallerClickListener implements View.OnClickListener {

	private BookMenuController controller;
	private ImageButton largerButton;
	private ImageButton smallerButton;

	FontSmallerClickListener(BookMenuController controller, ImageButton largerButton, ImageButton smallerButton) {
		this.controller = controller;
		this.largerButton = largerButton;
		this.smallerButton = smallerButton;
	}

	@Override
	public final void onClick(View v) {
		int newSize = controller.activity.getSettings().getFontSize()
				- 2;
		// Worked through: 17 becomes 15, which is above 13, so 15 is stored. From 15 the new size
		// 13 fails the test, so the else branch stores 13 and disables the smaller button. From
		// 14, the value 12 is raised to 13.
		if (newSize > 13) {
			// 记点
			EventLogger.INSTANCE.logEvent("[READ-SET-SIZE=" + newSize
					+ "]", false);
			controller.activity.getSettings().setFontSize(newSize);
			Preferences.saveSettings(controller.activity.getSettings());
			controller.activity.applySettings();
			controller.activity.refreshPages(true);
			largerButton.getBackground().setAlpha(255);
			largerButton.getDrawable().setAlpha(255);
			largerButton.setEnabled(true);

			smallerButton.getBackground().setAlpha(255);
			smallerButton.getDrawable().setAlpha(255);
			smallerButton.setEnabled(true);
		} else {
			// 记点
			EventLogger.INSTANCE.logEvent(
					"[READ-SET-SIZE=13]",
					false);
			controller.activity.getSettings().setFontSize(13);
			Preferences.saveSettings(controller.activity.getSettings());
			controller.activity.applySettings();
			controller.activity.refreshPages(true);
			largerButton.getBackground().setAlpha(255);
			largerButton.getDrawable().setAlpha(255);
			largerButton.setEnabled(true);

			// At the floor only the smaller button dims. The larger one stays enabled because 13
			// is below the ceiling.
			smallerButton.getBackground().setAlpha(102);
			smallerButton.getDrawable().setAlpha(102);
			smallerButton.setEnabled(false);
		}

	}
}
