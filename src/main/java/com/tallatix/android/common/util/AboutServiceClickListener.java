package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * Calls the service phone number shown in the about dialog.
 */
final class AboutServiceClickListener implements View.OnClickListener {
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Instantiates a new about service click listener.
	 *
	 * @param activity the activity
	 */
	AboutServiceClickListener(final Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		// Logs before the dialer opens.
		EventLogger.INSTANCE.logEvent("[T3-H1-ABOUT-SERVICE]", false);
		// Calls the number from the string resource, so the number shown and the number dialled
		// come from one place.
		AppUtil.callPhone(activity, activity.getString(R.string.menu_about_phonenumber2));
	}
	
}
