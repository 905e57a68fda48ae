package com.tallatix.android.common.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * Closes the dialog and opens the market page of the pay app.
 */
final class QihooPayCertainClickListener implements View.OnClickListener {
	
	/** The activity. */
	private Activity activity;
	
	/** The dialog. */
	private ConfirmDialog dialog;
	
	/**
	 * Instantiates a new qihoo pay certain click listener.
	 *
	 * @param activity the activity
	 * @param dialog the dialog
	 */
	QihooPayCertainClickListener(final Activity activity, final ConfirmDialog dialog) {
		// The activity starts the market page; the dialog is the one this tap closes.
		this.activity = activity;
		this.dialog = dialog;
	}
	
	@Override
	public final void onClick(final View view) {
		// The dialog closes before the market page is started.
		dialog.cancel();
		// ACTION_VIEW on a market: URI lets the system pick an installed app that handles that
		// scheme.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.qihoo360pp.qihoopay"));
		activity.startActivity(intent);
	}
	
}
