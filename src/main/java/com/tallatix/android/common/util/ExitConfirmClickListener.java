package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.view.dialog.ContentDialog;

/**
 * Marks the app as exited and closes the exit dialog.
 */
final class ExitConfirmClickListener implements View.OnClickListener {
	
	/** The activity. */
	private Activity activity;
	
	/** The dialog. */
	private ContentDialog dialog;
	
	/**
	 * Instantiates a new exit confirm click listener.
	 *
	 * @param activity the activity
	 * @param dialog the dialog
	 */
	ExitConfirmClickListener(final Activity activity, final ContentDialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// The exit flag is written with commit so it is saved before the session is cleared and
		// the app restarts.
		SharedPreferences.Editor editor = activity.getSharedPreferences("test", Context.MODE_PRIVATE).edit();
		editor.putString("isExit", "true");
		editor.commit();
		// Logs with true, unlike the other events in these files.
		EventLogger.INSTANCE.logEvent("[EXIT-DONE]", true);
		SessionManager.INSTANCE.clearSession();
		// The app restarts before the dialog is cancelled.
		SettingsDialogs.restartApp();
		dialog.cancel();
	}
	
}
