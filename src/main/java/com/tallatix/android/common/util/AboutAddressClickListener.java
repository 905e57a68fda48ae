package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * Opens the web address shown in the about dialog.
 */
final class AboutAddressClickListener implements View.OnClickListener {
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Instantiates a new about address click listener.
	 *
	 * @param activity the activity
	 */
	AboutAddressClickListener(final Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		// Logs before the address opens.
		EventLogger.INSTANCE.logEvent("[T3-H1-ABOUT-ADDRESS]", false);
		// The address comes from a string resource and is opened for the user.
		AppUtil.openUrl(activity, activity.getString(R.string.menu_about_web2));
	}
	
}
