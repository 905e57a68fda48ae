/*
 * Carries a task's result and any caught exception from the worker thread, and calls the task's
 * finish with both when run.
 */
package com.tallatix.android.common.account;

/**
 * 在主线程把结果交给任务
 */
final class TaskResultRunnable implements Runnable {

    private BaseTask task;
    private Object result;
    private Exception error;

    TaskResultRunnable(BaseTask task, Object result, Exception error) {
        this.task = task;
        this.result = result;
        this.error = error;
    }

    @Override
    public final void run() {
        task.finish(result, error);
    }
}
