/*
 * Runs a BaseTask's doInBackground on this thread and catches any Exception as the error. It then
 * posts result and error to the main looper, where TaskResultRunnable calls finish, so result is
 * null whenever error is set.
 */
package com.tallatix.android.common.account;

import android.os.Handler;
import android.os.Looper;

/**
 * 执行BaseTask的后台线程，把结果或异常交回主线程
 */
final class TaskThread extends Thread {

    private BaseTask task;

    TaskThread(BaseTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        Object result = null;
        Exception error = null;
        try {
            result = task.doInBackground();
        } catch (Exception e) {
            error = e;
        }
        new Handler(Looper.getMainLooper()).post(new TaskResultRunnable(task, result, error));
    }
}
