/*
 * Cancel listener for a task's progress dialog. It cancels the task, aborts the task's HTTP
 * request and, when finishOnCancel is set, finishes the task's activity.
 */
package com.tallatix.android.common.account;

import android.content.DialogInterface;

final class TaskCancelListener implements DialogInterface.OnCancelListener {

    private BaseTask task;

    TaskCancelListener(BaseTask baseTask) {
        this.task = baseTask;
    }

    /**
     * 当点击取消,终止任务并中断请求
     * 当点击取消，则根据finishOnCancel参数决定是否结束Activity
     * */
    @Override
    public final void onCancel(DialogInterface dialog) {
        task.cancel();
        task.dataSource.http.abort();
        if (task.finishOnCancel) {
            task.activity.finish();
        }
    }

}
