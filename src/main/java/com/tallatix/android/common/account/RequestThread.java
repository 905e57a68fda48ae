/*
 * Runs one request off the main thread. If asked, it first logs in again through the
 * DataRequester, then fetches the formatted URL's text from that requester's data source. Finally
 * it posts the text to the main looper, where RequestResultRunnable hands it to the callback.
 */
package com.tallatix.android.common.account;

import android.os.Handler;
import android.os.Looper;

import com.tallatix.android.common.util.AppUtil;

/**
 * 先按需重新登录，再取url的内容，结果（失败为null）在主线程交给回调
 */
final class RequestThread extends Thread {

    /** 数据请求对象 */
    private DataRequester manager;
    private String url;
    /** 是否先重新登录 */
    private boolean loginFirst;
    private ResultCallback callback;

    RequestThread(DataRequester manager, String url, boolean loginFirst, ResultCallback callback) {
        this.manager = manager;
        this.url = url;
        this.loginFirst = loginFirst;
        this.callback = callback;
    }

    @Override
    public final void run() {
        String text = null;
        // Any Exception from relogin or the fetch is caught here and leaves text null.
        try {
            if (loginFirst) {
                manager.relogin();
            }
            text = manager.dataSource.fetchString(AppUtil.formatUrl(url));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is posted after a failure too, so the callback receives null rather than nothing.
        new Handler(Looper.getMainLooper()).post(new RequestResultRunnable(callback, text));
    }
}
