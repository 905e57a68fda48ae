/*
 * Shows at most one upgrade ConfirmDialog, built from an UpdateInfo. The singleton keeps the
 * dialog, so a call while it is showing does nothing. For a forced upgrade the dialog cannot be
 * cancelled, and its negative button is exit. Otherwise that button is a plain cancel.
 */
package com.tallatix.android.common.upgrade;

import android.app.Activity;

import com.tallatix.android.common.util.CancelClickListener;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * 升级提示框，同一时间只显示一个；强制升级时只能升级或退出
 */
public final class UpgradeDialogManager {

    private static UpgradeDialogManager instance;

    /** 当前的升级提示框 */
    private ConfirmDialog dialog;

    private UpgradeDialogManager() {
    }

    public static synchronized UpgradeDialogManager getInstance() {
        if (instance == null) {
            instance = new UpgradeDialogManager();
        }
        return instance;
    }

    public void showUpgradeDialog(Activity activity, UpdateInfo info) {
        // Only a dialog that is still showing blocks the call. After it is dismissed, a new one is
        // built.
        if (dialog != null && dialog.isShowing()) {
            return;
        }
        dialog = new ConfirmDialog(activity);
        dialog.setTitle(R.string.connect_message);
        dialog.setMessageText(info.getDescription());
        dialog.setPositiveButton(R.string.certain,
                new UpgradeConfirmClickListener(activity, dialog, info.getDownloadUrl()));
        if (info.isForce()) {
            // Back cannot dismiss it, which leaves only confirm or exit.
            dialog.setCancelable(false);
            dialog.setNegativeButton(R.string.exit, new UpgradeExitClickListener(dialog));
        } else {
            dialog.setNegativeButton(R.string.cancel, new CancelClickListener(dialog));
        }
        dialog.show();
    }
}
