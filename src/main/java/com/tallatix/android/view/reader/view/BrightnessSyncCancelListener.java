/*
 * Handles the cancel button of the brightness-sync prompt. It logs the choice, marks the
 * first-night prompt as handled, reapplies brightness to the reader activity, clears the guide
 * preference and closes the prompt through the shared menu controller.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.AppUtil;

/**
 * 亮度界面弹框取消同步
 * 
 */
final class BrightnessSyncCancelListener implements View.OnClickListener
{
    /**
     * Controller that supplies the activity, the prompt dialog field and the static clear helper.
     */
    private ReaderMenuController menu;

    BrightnessSyncCancelListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // 记点
        EventLogger.INSTANCE.logEvent("[READ-BRIGHTNESS-SYNCHRONOUS-CANCEL]",
                false);
        // Once this flag is true, NightModeClickListener no longer offers the sync prompt when
        // night mode is switched on.
        Preferences.putBoolean("isFirstOpenBookNightKey", true);
        AppUtil.applyBrightness(menu.bookActivity);
        Preferences.putBoolean("isTaduSettingGuideKey", false);
        // Only a prompt that is still showing is cancelled and then passed to the controller's
        // clear helper.
        if (menu.brightnessSyncDialog.isShowing() && menu.brightnessSyncDialog != null) {
            menu.brightnessSyncDialog.cancel();
            ReaderMenuController.clearBrightnessSyncDialog(menu);
        }
    }
}
