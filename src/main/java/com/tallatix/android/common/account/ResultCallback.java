/*
 * One-method interface through which the account threads hand a result, possibly null, back.
 */
package com.tallatix.android.common.account;

/**
 * 任务成功后的回调，在主线程调用
 */
public interface ResultCallback {

    void onResult(Object result);
}
