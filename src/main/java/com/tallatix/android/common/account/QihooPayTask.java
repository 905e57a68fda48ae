/*
 * Background task that asks the API for payment credentials (a token and a secret key) for a user
 * and session, and passes them to an external payment activity. In onPostExecute, the payment step
 * needs a non-empty token and key and an activity that is a BaseActivity or a TDGroupActivity. It
 * then registers that activity's pay receiver with the token and starts the payment activity by
 * intent. Success and error texts go to the CommentTarget callback.
 */
package com.tallatix.android.common.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.exception.ApiException;
import com.tallatix.android.model.CommentTarget;
import com.tallatix.android.model.PayResponse;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.TDGroupActivity;

/**
 * 获取360支付信息
 */
final class QihooPayTask extends BaseTask {

    /** 数据请求对象 */
    private DataRequester manager;
    /** 当前用户Id */
    private String userId;
    /** sessionKey */
    private String sessionKey;
    /** Activity */
    private Activity activity;
    /** 消息回调 */
    private CommentTarget callback;
    /** 参数错误提示信息-当未成功获取token或seckey时的提示信息 */
    private String errorMessage;
    /** 获取成功时的消息 */
    private String successMessage;

    /**
     * 创建一个获取360token的任务
     *
     * @param manager 数据请求对象
     * @param loginActivity Activity
     * @param dataSource 接口数据源
     * @param progressMessage 进度消息
     * @param userId 用户Id
     * @param sessionKey session
     * @param activity Activity
     * @param callback 消息回调
     * @param messageFail 失败的消息
     * @param messageSuccess 成功的消息
     */
    QihooPayTask(DataRequester manager, Activity loginActivity, ApiService dataSource, String progressMessage,
            String userId, String sessionKey, Activity activity, CommentTarget callback, String messageFail,
            String messageSuccess) {
        // The progress dialog is bound to loginActivity, while the payment flow later uses the
        // separate activity argument; the two may differ.
        super(loginActivity, dataSource, progressMessage, true, true, false);
        this.manager = manager;
        this.userId = userId;
        this.sessionKey = sessionKey;
        this.activity = activity;
        this.callback = callback;
        this.errorMessage = messageFail;
        this.successMessage = messageSuccess;
    }

    /** 程序执行函数 */
    @Override
    public final Object doInBackground() throws ApiException {
        // 调用接口，请求数据
        PayResponse resp = manager.dataSource.qihooPay(userId, sessionKey);
        // 返回错误码152则重新登录并重新调用接口
        if (resp.getStatus().getCode() == 152) {
            // Status 152 gets one relogin and one retry of qihooPay. Any other final
            // status than 100 is thrown, so onPostExecute normally gets a non-null result.
            manager.relogin();
            resp = manager.dataSource.qihooPay(userId, sessionKey);
        }
        if (resp.getStatus().getCode() != 100) {
            // Unlike the subscribe tasks, no tip text is attached to the exception, only the
            // status.
            throw new ApiException(resp.getStatus());
        }
        return resp;
    }

    /** {@inheritDoc} */
    @Override
    public final void onPostExecute(Object result) {
        PayResponse response = (PayResponse) result;
        // A non-null response whose activity is neither a BaseActivity nor a TDGroupActivity shows
        // no message at all, not even the error text.
        if (response != null) {
            // 获取token&seckey成功
            if (activity instanceof BaseActivity || activity instanceof TDGroupActivity) {
                // 仅BaseActivity或TDGroupActivity进入支付流程
                String token = response.getToken();
                String seckey = response.getSecKey();
                // 只有拿到token和seckey才能进入支付流程
                if (!TextUtils.isEmpty(token) && !TextUtils.isEmpty(seckey)) {
                    callback.showMessage(successMessage);
                    // The receiver is registered before the payment activity is launched, so it is
                    // already in place when that activity runs.
                    if (activity instanceof BaseActivity) {
                        ((BaseActivity) activity).registerPayReceiver(token);
                    } else {
                        ((TDGroupActivity) activity).registerPayReceiver(token);
                    }
                    // 启动360pay
                    Intent pay = new Intent("com.qihoopay.pay");
                    // setPackage limits the intent to that single package, so startActivity throws
                    // ActivityNotFoundException when no matching activity exists there.
                    pay.setPackage("com.qihoo360pp.qihoopay");
                    pay.putExtra("token", token);
                    pay.putExtra("seckey", seckey);
                    // The extras are keyed token, seckey and pkg; pkg carries the calling app's
                    // own package name.
                    pay.putExtra("pkg", activity.getPackageName());
                    activity.startActivity(pay);
                } else {
                    // 参数错误
                    callback.showMessage(errorMessage);
                }
            }
        } else {
            // 参数错误
            callback.showMessage(errorMessage);
        }
    }
}
