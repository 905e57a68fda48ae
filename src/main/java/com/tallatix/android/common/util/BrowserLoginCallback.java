package com.tallatix.android.common.util;

import android.app.Activity;
import android.os.Bundle;

import com.tallatix.android.common.account.ResultCallback;
import com.tallatix.android.view.browser.BrowserLauncher;

/**
 * Opens the browser once the login for it has been answered.
 */
final class BrowserLoginCallback implements ResultCallback {
	
	/** The activity. */
	private Activity activity;
	
	/** The url. */
	private String url;
	
	/**
	 * Instantiates a new browser login callback.
	 *
	 * @param activity the activity
	 * @param url the url
	 */
	BrowserLoginCallback(final Activity activity, final String url) {
		this.activity = activity;
		this.url = url;
	}
	
	@Override
	public final void onResult(final Object result) {
		// The browser is opened directly: openBrowser would ask for a login again while there is
		// still no session.
		Bundle b = new Bundle();
		// The login result is not read. The url opens whatever the answer was, with an empty value
		// under "tilte".
		b.putString("url", url);
		b.putString("tilte", "");
		new BrowserLauncher(activity, b);
	}
	
}
