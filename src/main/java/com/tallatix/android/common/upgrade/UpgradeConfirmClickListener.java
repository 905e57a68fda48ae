/*
 * Confirm button of the upgrade dialog: it cancels the dialog, then starts a view intent for the
 * download address through AppUtil.openUrl.
 */
package com.tallatix.android.common.upgrade;

import android.app.Activity;
import android.view.View;

import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * 升级：关闭提示框，打开下载地址
 */
final class UpgradeConfirmClickListener implements View.OnClickListener {

    private Activity activity;
    private ConfirmDialog dialog;
    private String url;

    UpgradeConfirmClickListener(Activity activity, ConfirmDialog dialog, String url) {
        this.activity = activity;
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public final void onClick(View view) {
        // Cancelled first, so the dialog is not left showing behind the opened page.
        dialog.cancel();
        AppUtil.openUrl(activity, url);
    }
}
