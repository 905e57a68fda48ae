/*
 * Background step of the first run: doInBackground loads the preset data and waits out the rest of
 * the splash time, then onPostExecute calls register on the activity, while an exception routes to
 * showRegisterError.
 */
package com.tallatix.android.view;

import android.app.Activity;

import com.tallatix.android.common.account.BaseTask;
import com.tallatix.android.common.preset.PresetDataLoader;

/**
 * 首次启动：导入预置数据，然后注册
 */
final class RegisterTask extends BaseTask {

    private LoadingActivity activity;

    RegisterTask(Activity context, LoadingActivity activity) {
        super(context);
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() throws Exception {
        // Runs before the wait is measured, so its loading time counts toward the splash.
        PresetDataLoader.initPresetData();
        // The splash stays at least splashDuration ms, counted from startTime.
        long wait = activity.splashDuration - (System.currentTimeMillis() - activity.startTime);
        // Example: splashDuration 3000 with 1200 ms already spent gives an 1800 ms sleep; if
        // loading took longer, wait is zero or negative and no sleep happens.
        if (wait > 0) {
            Thread.sleep(wait);
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
        activity.register();
    }

    @Override
    public final void onError(Exception ex) {
        activity.showRegisterError();
    }
}
