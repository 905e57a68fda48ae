/*
 * Retry button of the retry/exit dialog: cancels the dialog and runs LoadingActivity.startLogin
 * again.
 */
package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * 重试：关闭对话框，重新开始
 */
final class RetryListener implements View.OnClickListener {

    private LoadingActivity activity;
    private ConfirmDialog dialog;

    RetryListener(LoadingActivity activity, ConfirmDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The dialog goes away before startLogin, which starts the login path over.
        dialog.cancel();
        activity.startLogin();
    }
}
