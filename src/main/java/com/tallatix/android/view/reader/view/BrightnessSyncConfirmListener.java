/*
 * Handles the confirm button of the brightness-sync prompt. When the prompt is showing, it closes
 * the prompt, logs the choice, turns on both the book and app night flags, stores a fixed app
 * light level, reapplies brightness and marks the first-night prompt as handled. The guide
 * preference is cleared on every click.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.AppUtil;

/**
 * 亮度界面弹框确定同步
 * 
 */
final class BrightnessSyncConfirmListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    BrightnessSyncConfirmListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // All the syncing work sits inside this check, so a click after the prompt has gone only
        // clears the guide preference.
        if (menu.brightnessSyncDialog.isShowing() && menu.brightnessSyncDialog != null) {
            menu.brightnessSyncDialog.dismiss();
            ReaderMenuController.clearBrightnessSyncDialog(menu);
            // 记点
            EventLogger.INSTANCE
                    .logEvent("[READ-BRIGHTNESS-SYNCHRONOUS-ON]", false);
            // With the book night flag on, later night-mode toggles in NightModeClickListener also
            // switch the app night flag.
            Preferences.putBoolean("isOpenBookNightKey", true);
            Preferences.putBoolean("isOpenAppNightKey", true);
            Preferences.putInt("appLightKey", 5);
            AppUtil.applyBrightness(menu.bookActivity);
            // Setting this flag stops NightModeClickListener from offering the prompt again.
            Preferences.putBoolean("isFirstOpenBookNightKey", true);
        }
        Preferences.putBoolean("isTaduSettingGuideKey", false);
    }
}
