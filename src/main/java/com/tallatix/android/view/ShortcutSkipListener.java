/*
 * No button of the shortcut question: closes the dialog without creating a shortcut and continues
 * the start through startLogin.
 */
package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.view.dialog.ContentDialog;

/**
 * 不创建快捷方式：关闭对话框，继续启动
 */
final class ShortcutSkipListener implements View.OnClickListener {

    private LoadingActivity activity;
    private ContentDialog dialog;

    ShortcutSkipListener(LoadingActivity activity, ContentDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // Same steps as ShortcutCreateListener minus the shortcut, so both buttons end in
        // startLogin.
        dialog.cancel();
        activity.startLogin();
    }
}
