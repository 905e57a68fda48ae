/*
 * Background task that changes the account password through the API. On success it saves the new
 * password into the session's stored account info, and a toast confirms the change. Because any
 * final non-100 status is thrown, the local password is only updated after the server accepts the
 * change. When the returned bind info reports no binding, onPostExecute also opens a dialog that
 * receives that info.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.exception.ApiException;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.model.AccountInfo;
import com.tallatix.android.model.BindInfo;
import com.tallatix.android.singlebook.td_1924.R;

final class ResetPasswordTask extends BaseTask {

    /** 数据请求对象 */
    private DataRequester manager;
    /** 旧密码 */
    private String oldPassword;
    /** 新密码 */
    private String newPassword;
    /** Activity */
    private Activity activity;

    ResetPasswordTask(DataRequester manager, Activity context, ApiService dataSource, String progressMessage,
            String oldPassword, String newPassword, Activity activity) {
        super(context, dataSource, progressMessage, true, false, false);
        this.manager = manager;
        this.oldPassword = oldPassword;
        this.newPassword = newPassword;
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() throws ApiException {
        BindInfo bindinfo = manager.dataSource.changePassword(oldPassword,newPassword);
        // 返回错误码152则重新登录并重新调用接口
        if (bindinfo.getStatus().getCode() == 152) {
            // Status 152 gets one relogin and one retry. Any final status other than 100
            // is thrown, so nothing below runs on failure.
            manager.relogin();
            bindinfo = manager.dataSource.changePassword(oldPassword,newPassword);
        }
        if (bindinfo.getStatus().getCode() != 100) {
            throw new ApiException(bindinfo.getStatus());
        }
        // The stored account is updated here, not in onPostExecute, so it is already saved by the
        // time the success toast shows.
        AccountInfo info = SessionManager.INSTANCE.getAccountInfo();
        info.setPassword(newPassword);
        SessionManager.INSTANCE.saveAccountInfo(info);
        return bindinfo;
    }

    @Override
    public final void onPostExecute(Object result) {
        BindInfo bi= (BindInfo)result;
        // Both branches show the same success toast; only the unbound case adds the dialog, which
        // receives the BindInfo.
        if (bi.isBinding()) {
            AppUtil.showToast(activity.getString(R.string.reset_passwrod_success), false);
        }else{
            // 提示用户已经修改密码的同时提示用户绑定手机
            AppUtil.showToast(activity.getString(R.string.reset_passwrod_success), false);
            SettingsDialogs.showResetPasswordSuccessDialog(activity,bi);
        }
    }
}
