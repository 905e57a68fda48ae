/*
 * Lets the splash start the login through a Handler: any message it receives reads the stored
 * account from SessionManager and hands it to LoadingActivity.login.
 */
package com.tallatix.android.view;

import android.os.Handler;
import android.os.Message;

import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.model.AccountInfo;

/**
 * Logs in with the stored account once the splash delay has passed.
 */
final class DelayHandler extends Handler {

    private LoadingActivity activity;

    DelayHandler(LoadingActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void handleMessage(Message msg) {
        // Every message triggers a login; msg.what and the message contents are never read.
        AccountInfo info = SessionManager.INSTANCE.getAccountInfo();
        // A null name or password becomes an empty string, so login receives non-null values.
        String userName = info.getUsername() == null ? "" : info.getUsername();
        String password = info.getPassword() == null ? "" : info.getPassword();
        activity.login(userName, password);
    }
}
