/*
 * Toggles the app night mode from a button in the night setting dialog. It reads the stored app
 * night flag and flips the button image. It then stores the opposite flag and shows or hides the
 * brightness row, the title and the shared SettingsDialogs seek bar. Finally it applies either the
 * system brightness or the seek bar value.
 */
package com.tallatix.android.common.util;

import android.app.Activity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallatix.android.model.NightModeSettings;
import com.tallatix.android.common.preset.EventLogger;

/**
 * 夜间模式点击监听
 * 
 */
final class AppNightModeClickListener implements View.OnClickListener {
	
	private ImageButton nightButton;

	private LinearLayout lay;

	private TextView title;
	
	private Activity activity;

	AppNightModeClickListener(ImageButton button, LinearLayout lay, TextView title,Activity activity) {
		this.nightButton = button;
		this.lay = lay;
		this.title = title;
		this.activity=activity;
	}
	
	@Override
	public final void onClick(View v) {
		boolean ison = Preferences.getBoolean("isOpenAppNightKey", Preferences.DEFAULT_APP_NIGHT);
		// The inverted value only drives the button image; the branch below reads the stored flag
		// again, so true there means night mode is being switched off.
		ison = !ison;
		SettingsDialogs.setToggleImage(nightButton, ison);
        NightModeSettings setting = Preferences.getNightModeSettings();
		if (Preferences.getBoolean("isOpenAppNightKey", Preferences.DEFAULT_APP_NIGHT)) {
            // While the book night flag is on, the stored reader night mode is switched off to
            // follow the app.
            if (Preferences.getBoolean("isOpenBookNightKey", Preferences.DEFAULT_OPEN_BOOK_NIGHT)) {
                setting.setNightMode(false);
                Preferences.saveSettings(setting);
            }
			Preferences.putBoolean("isOpenAppNightKey", false);
			lay.setVisibility(View.INVISIBLE);
			// SettingsDialogs.seekBar is a shared static field and must already hold the dialog's
			// seek bar when this runs.
			SettingsDialogs.seekBar.setVisibility(View.INVISIBLE);
			title.setVisibility(View.INVISIBLE);
			AppUtil.setBrightness(activity, AppUtil.getSystemBrightness(activity));
			EventLogger.INSTANCE.logEvent("[T3-H1-NIGHTSETTING-OFF]", false);
		} else {
            if (Preferences.getBoolean("isOpenBookNightKey", Preferences.DEFAULT_OPEN_BOOK_NIGHT)) {
                setting.setNightMode(true);
                Preferences.saveSettings(setting);
            }
			Preferences.putBoolean("isOpenAppNightKey", true);
			lay.setVisibility(View.VISIBLE);
			SettingsDialogs.seekBar.setVisibility(View.VISIBLE);
			title.setVisibility(View.VISIBLE);
			// Offsets the seek bar progress by 5, so progress 0 gives brightness 5 and progress 20
			// gives 25; the seek bar listener uses the same offset.
			int brightValue = SettingsDialogs.seekBar.getProgress()+5;
			AppUtil.setBrightness(activity, brightValue);
			EventLogger.INSTANCE.logEvent("[T3-H1-NIGHTSETTING-ON]", false);
		}
	}
}
