package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;

import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.dialog.ContentDialog;
import com.tallatix.android.view.dialog.adapter.ChoiceAdapter;

/**
 * Shows the push setting choice dialog with the current option selected.
 */
final class PushSettingDialogClickListener implements View.OnClickListener {
	
	/** The activity. */
	private Activity activity;
	
	/** The items. */
	private String[] items;
	
	/**
	 * Instantiates a new push setting dialog click listener.
	 *
	 * @param activity the activity
	 * @param items the items
	 */
	PushSettingDialogClickListener(final Activity activity, final String[] items) {
		this.activity = activity;
		this.items = items;
	}
	
	@Override
	public final void onClick(final View view) {
		// A new list view and dialog are built on every click.
		View inflate = View.inflate(activity, R.layout.dialog_listview_layout, null);
		ListView listView = (ListView) inflate.findViewById(R.id.dialog_listview_layout_lv_custom);
		// 开启推送
		if (Preferences.getBoolean("isPushOpenKey", Preferences.defaultPushOpen)) {
			listView.setAdapter(new ChoiceAdapter(activity, items, 0));
			listView.setSelection(0);
		}
		// 仅在允许时间内推送
		if (Preferences.getBoolean("isPushCloseTimeKey", Preferences.defaultPushCloseTime)) {
			listView.setAdapter(new ChoiceAdapter(activity, items, 1));
			listView.setSelection(1);
		}
		// 关闭推送
		if (Preferences.getBoolean("isPushCloseKey", Preferences.defaultPushClose)) {
			listView.setAdapter(new ChoiceAdapter(activity, items, 2));
			listView.setSelection(2);
		}
		// If no flag is true the list gets no adapter and shows no options.
		ContentDialog dialog = new ContentDialog(activity, (byte) 0);
		// The item listener gets the same dialog so that a choice can close it.
		listView.setOnItemClickListener(new PushSettingItemClickListener(dialog));
		dialog.setCustomView(inflate);
		dialog.show();
	}

}
