package com.tallatix.android.common.upgrade;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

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
        dialog.cancel();
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }
}
