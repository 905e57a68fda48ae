/*
 * Background thread that uploads the client log through the DataRequester. It either uploads at
 * once or, when throttled, at most once per 12 hours. Any exception is only printed, so the thread
 * ends quietly.
 */
package com.tallatix.android.common.account;

import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;

final class ClientLogUploadThread extends Thread {

    /** 数据请求对象 */
    private DataRequester manager;
    /** 是否开启12小时一次的节流机制 */
    private boolean throttled;

    /**
     * 构造函数
     *
     * @param dataRequester 数据请求对象
     * @param throttled 是否开启节流机制
     */
    ClientLogUploadThread(DataRequester dataRequester, boolean throttled) {
        manager = dataRequester;
        this.throttled = throttled;
    }

    @Override
    public final void run() {
        try {
            if (throttled) {
                // 开启节流：客户端日志12小时只上传一次到服务器
                long currTime = AppUtil.getCurrentTime();
                long lastUploadTime = Preferences.getLong("uploadClientLogTime", 0L);
                // 43200000 ms is 12 hours. With no stored time the default 0 makes the difference
                // equal to the whole current time, so a first throttled run uploads.
                if ( currTime - lastUploadTime >= 43200000L) {
                    manager.startUploadClientLog();
                }
            } else {
                // 不节流时立即上传
                manager.startUploadClientLog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
