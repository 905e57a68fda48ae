package com.tallatix.android.view;

import com.tallatix.android.common.account.ResultCallback;

/**
 * Opens the main screen once the returning user's login succeeded.
 */
final class LoginCallback implements ResultCallback {

    private LoadingActivity activity;

    LoginCallback(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResult(Object result) {
        // The result is ignored; being called at all means the login went through.
        activity.goToMain();
    }
}
