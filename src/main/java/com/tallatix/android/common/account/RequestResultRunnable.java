/*
 * Holds a callback and a fetched text, which is null after a failed request, and passes the text
 * to onResult when run.
 */
package com.tallatix.android.common.account;

/**
 * 在主线程把请求结果交给回调
 */
final class RequestResultRunnable implements Runnable {

    private ResultCallback callback;
    private String text;

    RequestResultRunnable(ResultCallback callback, String text) {
        this.callback = callback;
        this.text = text;
    }

    @Override
    public final void run() {
        callback.onResult(text);
    }
}
