package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

/**
 * Opens the about dialog.
 */
final class ActivityHelperClickListener implements View.OnClickListener {

	/** The activity. */
	private Activity activity;

	/**
	 * Instantiates a new activity helper click listener.
	 *
	 * @param activity the activity
	 */
	ActivityHelperClickListener(final Activity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View view) {
		// Shows the about dialog with no logging, unlike the other entries in the menu.
		SettingsDialogs.showAboutDialog(activity);
	}

}
