/*
 * Calls the DataRequester's relogin on a background thread. A failure is only printed, so the
 * caller gets no result or error back.
 */
package com.tallatix.android.common.account;

/**
 * 重新登录，以刷新本地保存的用户信息
 */
final class UserInfoThread extends Thread {

    /** 数据请求对象 */
    private DataRequester manager;

    UserInfoThread(DataRequester manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            manager.relogin();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
