package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * Shares the recommendation text.
 */
final class RecommendClickListener implements View.OnClickListener {
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Instantiates a new recommend click listener.
	 *
	 * @param activity the activity
	 */
	RecommendClickListener(final Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		// Logs before the share screen is opened.
		EventLogger.INSTANCE.logEvent("[T3-H1-RECOMMEND]", false);
		// The share text is the two strings joined with nothing between them, so any space must be
		// inside the strings. The title is passed as an empty string.
		AppUtil.shareText(activity, "", AppUtil.getString(R.string.menu_tell_friends_detailed)
				+ AppUtil.getString(R.string.menu_select_text_sendsms_add_content));
	}
	
}
