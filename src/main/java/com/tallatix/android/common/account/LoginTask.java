/*
 * Background task that either logs in with the given name and password or registers a new account
 * with empty credentials, and then hands the response to a ResultCallback. Which branch runs
 * depends on SessionManager's isLoggedIn state when the task executes. A status other than 100 is
 * thrown as ApiException instead of being returned.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.exception.ApiException;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.model.AccountResponse;

/**
 * 登录任务
 */
final class LoginTask extends BaseTask {

    private DataRequester manager;
    private String userName; // 登录用户名
    private String password; // 登录密码
    private ResultCallback callback;

    LoginTask(DataRequester manager, Activity activity, ApiService dataSource, String progressMessage, String loginName,
            String loginPassword, ResultCallback callback) {
        super(activity, dataSource, progressMessage, true, true, false);
        this.manager = manager;
        userName = loginName;
        password = loginPassword;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground() throws ApiException {
        AccountResponse res;

        if (SessionManager.INSTANCE.isLoggedIn()) {
            res = manager.dataSource.login(userName, password);
            if (res.getStatus().getCode() != 100)
                throw new ApiException(res.getStatus());

            // The typed password is set on the returned account info before applyLoginData, so the
            // stored login data includes it.
            res.getAccountInfo().setPassword(password);
            manager.applyLoginData(res);
        } else {
            res = manager.dataSource.register("", "", true);
            if (res.getStatus().getCode() != 100)
                throw new ApiException(res.getStatus());
            manager.applyRegisterData(res);
        }

        return res;
    }

    @Override
    public final void onError(Exception ex) {
        super.onError(ex);
    }

    @Override
    public final void onPostExecute(Object result) {
        AccountResponse res = (AccountResponse) result;
        callback.onResult(res);
    }
}
