/*
 * Each click opens the night setting dialog through SettingsDialogs for the activity given at
 * construction.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

/**
 * 代理回调点击监听
 * 
 */
final class ActivityDelegateClickListener implements View.OnClickListener {
	
	private Activity activity;

	ActivityDelegateClickListener(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		SettingsDialogs.showNightDialog(activity);
	}
}
