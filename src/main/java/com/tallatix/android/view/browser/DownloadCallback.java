package com.tallatix.android.view.browser;

/**
 * 页面下载的回调：onSuccess、onFailure在主线程，onAllDone在下载图片的线程
 */
public interface DownloadCallback {

    /** 页面已保存 */
    void onSuccess();

    /** 页面保存失败 */
    void onFailure();

    /** 所有图片下载结束（包括失败的） */
    void onAllDone();
}
