/*
 * Handles a click in the about dialog by logging the event and asking a new DataRequester to check
 * for an update, passing the shared TDGroupActivity instance.
 */
package com.tallatix.android.common.util;

import android.view.View;

import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.view.TDGroupActivity;

/**
 * Starts an update check.
 */
final class AboutUpdateClickListener implements View.OnClickListener {
	
	@Override
	public final void onClick(final View view) {
		EventLogger.INSTANCE.logEvent("[T3-H1-ABOUT-UPDATE]", false);
		DataRequester requester = new DataRequester();
		requester.checkUpdate(TDGroupActivity.getInstance());
	}
	
}
