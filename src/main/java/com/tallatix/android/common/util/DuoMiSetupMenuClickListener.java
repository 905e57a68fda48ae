package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * Opens the stored DuoMi download address from the menu dialog.
 */
final class DuoMiSetupMenuClickListener implements View.OnClickListener {
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/** The activity. */
	private Activity activity;
	
	/**
	 * Instantiates a new duo mi setup menu click listener.
	 *
	 * @param dialog the dialog
	 * @param activity the activity
	 */
	DuoMiSetupMenuClickListener(final ConfirmDialog dialog, final Activity activity) {
		this.dialog = dialog;
		this.activity = activity;
	}
	
	@Override
	public final void onClick(final View view) {
		EventLogger.INSTANCE.logEvent("[READ-MENUON-DUOMI-SETUP]", false);
		// The dialog is closed before the browser starts.
		dialog.cancel();
		Intent loadIntent = new Intent();
		loadIntent.setAction(Intent.ACTION_VIEW);
		// The address is read from preferences when clicked and passed on as stored.
		loadIntent.setData(Uri.parse(Preferences.getString("duoMiLoadUrlKey")));
		activity.startActivity(loadIntent);
	}
	
}
