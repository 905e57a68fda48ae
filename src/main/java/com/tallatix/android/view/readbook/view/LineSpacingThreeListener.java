/*
 * Handles the third of three line-spacing buttons. It logs the choice, highlights this button and
 * resets the other two, stores spacing value 2, then saves, applies and refreshes pages.
 */
package com.tallatix.android.view.readbook.view;

import android.view.View;
import android.widget.Button;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.Preferences;

final class LineSpacingThreeListener implements View.OnClickListener {

	private BookMenuController controller;
	/**
	 * colorIndex picks the theme row of ThemeConfig.lineSpaceBackgrounds. The second index is the
	 * button (0 to 2) and the third is the state, 1 for the chosen button and 0 otherwise.
	 */
	private int colorIndex;
	private Button buttonOne;
	private Button buttonTwo;
	private Button buttonThree;

	LineSpacingThreeListener(BookMenuController controller, Button buttonOne, int colorIndex, Button buttonTwo,
			Button buttonThree) {
		this.controller = controller;
		this.buttonOne = buttonOne;
		this.colorIndex = colorIndex;
		this.buttonTwo = buttonTwo;
		this.buttonThree = buttonThree;
	}

	@Override
	public final void onClick(View v) {
		// 记点
		EventLogger.INSTANCE.logEvent("[READ-SET-SPACE=3]", false);
		buttonOne.setBackgroundResource(com.tallatix.android.common.util.ThemeConfig.lineSpaceBackgrounds[colorIndex][0][0]);
		buttonTwo.setBackgroundResource(com.tallatix.android.common.util.ThemeConfig.lineSpaceBackgrounds[colorIndex][1][0]);
		// Only button 2 gets state 1 here. Buttons 0 and 1 are reset so an earlier choice loses
		// its highlight.
		buttonThree.setBackgroundResource(com.tallatix.android.common.util.ThemeConfig.lineSpaceBackgrounds[colorIndex][2][1]);
		// The third button stores spacing 2, the highest of the values 0, 1 and 2 used by the
		// three listeners. Saving precedes applySettings and refreshPages(true).
		controller.activity.getSettings().setLineSpacing(2);
		Preferences.saveSettings(controller.activity.getSettings());
		controller.activity.applySettings();
		controller.activity.refreshPages(true);
	}
}
