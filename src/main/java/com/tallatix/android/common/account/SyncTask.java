/*
 * Background task that logs in again with a given name and password and passes the response to a
 * ResultCallback. It stores the account data only when the status is 100.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.model.AccountInfo;
import com.tallatix.android.model.AccountResponse;

final class SyncTask extends BaseTask {

    private DataRequester manager;
    private String userName;
    private String password;
    private ResultCallback callback;

    SyncTask(DataRequester dataRequester, Activity context, ApiService dataSource, String progressMessage,
            String loginName, String loginPassword, ResultCallback callback) {
        // Same BaseTask arguments as LoginTask, with the last one, cancelable, set to false.
        super(context, dataSource, progressMessage, true, true, false);
        manager = dataRequester;
        userName = loginName;
        password = loginPassword;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground() {
        // Unlike LoginTask, status 152 gets a plain retry without relogin, and failures
        // are not thrown. The response is returned whatever its status, so the callback must check
        // the code.
        AccountResponse resp = manager.dataSource.login(userName, password);
        // 返回错误码152则重新调用接口
        if (resp.getStatus().getCode() == 152) {
            resp = manager.dataSource.login(userName, password);
        }

        // On success the password is set on the account info and written back into the response
        // before applyLoginData, so the stored login includes it. Other statuses store nothing.
        if (resp.getStatus().getCode() == 100) {
            AccountInfo info = resp.getAccountInfo();
            info.setPassword(password);
            resp.setAccountInfo(info);
            manager.applyLoginData(resp);
        }
        return resp;
    }

    @Override
    public final void onError(Exception ex) {
        super.onError(ex);
    }

    @Override
    public final void onPostExecute(Object result) {
        AccountResponse resp = (AccountResponse) result;
        callback.onResult(resp);
    }
}
