/*
 * Exit button of a forced upgrade: it cancels the dialog, then calls SettingsDialogs.restartApp.
 */
package com.tallatix.android.common.upgrade;

import android.view.View;

import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * 强制升级时的退出：关闭提示框并退出程序
 */
final class UpgradeExitClickListener implements View.OnClickListener {

    private ConfirmDialog dialog;

    UpgradeExitClickListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        dialog.cancel();
        SettingsDialogs.restartApp();
    }
}
