/*
 * Yes button of the shortcut question: creates the shortcut through AppUtil, closes the dialog and
 * goes on with the start through startLogin.
 */
package com.tallatix.android.view;

import android.view.View;

import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.view.dialog.ContentDialog;

/**
 * 创建快捷方式，然后继续启动
 */
final class ShortcutCreateListener implements View.OnClickListener {

    private LoadingActivity activity;
    private ContentDialog dialog;

    ShortcutCreateListener(LoadingActivity activity, ContentDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        // The activity is passed for both parameters that createShortcut takes.
        AppUtil.createShortcut(activity, activity);
        dialog.cancel();
        activity.startLogin();
    }
}
