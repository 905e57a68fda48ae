/*
 * Click listener for a confirm dialog's cancel button. It closes the dialog and, when the owning
 * task's finishOnCancel flag is set, also finishes that task's activity.
 */
package com.tallatix.android.common.account;

import android.view.View;

import com.tallatix.android.view.dialog.ConfirmDialog;

final class DialogCancelClickListener implements View.OnClickListener {

    private BaseTask task;
    private ConfirmDialog dialog;

    DialogCancelClickListener(BaseTask baseTask, ConfirmDialog d) {
        this.task = baseTask;
        this.dialog = d;
    }

    /**
     * 当点击取消,关闭dialog,根据finishOnCancel参数决定是否结束Activity
     * */
    @Override
    public final void onClick(View view) {
        dialog.cancel();
        if (task.finishOnCancel) {
            task.activity.finish();
        }
    }

}
