package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.model.BindInfo;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * Closes the dialog and opens the phone binding page.
 */
final class ResetPasswordBindingClickListener implements View.OnClickListener {
	
	/** The bind info. */
	private BindInfo info;
	
	/** The activity. */
	private Activity activity;
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new reset password binding click listener.
	 *
	 * @param info the bind info
	 * @param activity the activity
	 * @param dialog the dialog
	 */
	ResetPasswordBindingClickListener(final BindInfo info, final Activity activity, final ConfirmDialog dialog) {
		// The bind URL is read from info at click time, not when the listener is built.
		this.info = info;
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// The dialog is cancelled before the binding page opens.
		dialog.cancel();
		SettingsDialogs.openBrowser(activity, info.getBindUrl());
	}
	
}
