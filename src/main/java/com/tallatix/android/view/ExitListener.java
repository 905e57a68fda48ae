/*
 * Exit button of the retry/exit dialog: cancels the dialog, then calls SettingsDialogs.restartApp.
 */
package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * 退出：关闭对话框，退出应用
 */
final class ExitListener implements View.OnClickListener {

    private ConfirmDialog dialog;

    ExitListener(ConfirmDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The dialog goes away before restartApp, which carries out what the button does.
        dialog.cancel();
        SettingsDialogs.restartApp();
    }
}
