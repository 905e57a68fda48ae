package com.tallatix.android.view;

import com.tallatix.android.common.account.ResultCallback;

/**
 * Opens the main screen once the first-run registration succeeded; goToMain then saves the
 * version, so registration does not run again.
 */
final class RegisterCallback implements ResultCallback {

    private LoadingActivity activity;

    RegisterCallback(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        // The result is ignored. goToMain does the rest, including the version save.
        activity.goToMain();
    }
}
