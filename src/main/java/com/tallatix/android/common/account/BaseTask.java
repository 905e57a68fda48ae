/*
 * Runs one unit of work on a separate thread and delivers its outcome back. start() can first show
 * a progress dialog, then hands the task to a TaskThread. finish() takes either a result or an
 * exception: it closes the dialog, drops the outcome if cancel() has run, and otherwise calls
 * onError or onPostExecute. Subclasses supply doInBackground and onPostExecute, and may replace
 * the default error dialog.
 */
package com.tallatix.android.common.account;

import android.app.Activity;
import android.app.ProgressDialog;

import com.tallatix.android.ApiService;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.dialog.ConfirmDialog;

/**
 * 后台任务基类：可选的进度框，doInBackground在新线程执行，结果在主线程交给onPostExecute或onError
 */
public abstract class BaseTask {

    /** 任务所在的Activity */
    Activity activity;
    /** 接口数据源，取消时中断它的请求 */
    ApiService dataSource;
    /** 取消时是否结束Activity */
    boolean finishOnCancel;
    private String progressMessage;
    private boolean showProgress;
    private boolean cancelable;
    private boolean cancelled;
    private ProgressDialog progressDialog;

    /**
     * Used by subclasses that want a progress dialog. When showProgress is false, progressMessage
     * and cancelable have no effect.
     */
    BaseTask(Activity activity, ApiService dataSource, String progressMessage, boolean showProgress,
            boolean cancelable, boolean finishOnCancel) {
        this.activity = activity;
        this.dataSource = dataSource;
        this.progressMessage = progressMessage;
        this.showProgress = showProgress;
        this.cancelable = cancelable;
        this.finishOnCancel = finishOnCancel;
    }

    /**
     * 无进度框的任务
     */
    public BaseTask(Activity activity) {
        this(activity, null, null, false, false, false);
    }

    /**
     * The flag argument is ignored, so this behaves exactly like BaseTask(activity).
     */
    BaseTask(Activity activity, byte flag) {
        this(activity);
    }

    public abstract Object doInBackground() throws Exception;

    public abstract void onPostExecute(Object result);

    /**
     * 默认的错误处理：弹出提示框显示错误信息
     */
    public void onError(Exception e) {
        e.printStackTrace();
        // No dialog is shown on an Activity that is already finishing, so the error is then only
        // printed.
        if (!activity.isFinishing()) {
            String message = e.getMessage();
            // An exception without a message falls back to the network_error string, so the dialog
            // is never blank.
            if (message == null) {
                message = activity.getString(R.string.network_error);
            }
            ConfirmDialog dialog = new ConfirmDialog(activity);
            dialog.setTitle(R.string.connect_message);
            dialog.getMessageView().setText(message);
            dialog.setPositiveButton(R.string.certain, new DialogCancelClickListener(this, dialog));
            dialog.show();
        }
    }

    /**
     * Only sets the flag. The background work keeps running, and its outcome is dropped later in
     * finish.
     */
    void cancel() {
        cancelled = true;
    }

    /**
     * 在主线程启动任务
     */
    public void start() {
        if (showProgress) {
            progressDialog = new ProgressDialog(activity);
            progressDialog.setMessage(progressMessage);
            progressDialog.setCancelable(cancelable);
            progressDialog.setOnCancelListener(new TaskCancelListener(this));
            progressDialog.show();
        }
        // The dialog is shown before the thread starts, so it is already visible while the work
        // runs.
        new TaskThread(this).start();
    }

    /**
     * 主线程上交付结果：关闭进度框，已取消的任务丢弃结果
     */
    final void finish(Object result, Exception error) {
        // The dialog is dismissed before the cancelled check, so it closes even when the result is
        // thrown away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (cancelled) {
            return;
        }
        // An exception takes precedence. onPostExecute runs only when no error was passed, and
        // then result may still be null.
        if (error != null) {
            onError(error);
        } else {
            onPostExecute(result);
        }
    }
}
