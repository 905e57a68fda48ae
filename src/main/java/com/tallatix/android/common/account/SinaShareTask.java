/*
 * Background task that posts text to the share API and reports the outcome by toast, judging
 * success only by how the raw response string begins. An invalid-access-token reply also clears
 * the stored session for the user and, if the reader activity is still open, shows a dialog.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.common.db.SessionStore;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.reader.BookActivity;

/**
 * 分享到新浪微博的任务
 */
final class SinaShareTask extends BaseTask {

    /** 数据请求对象 */
    private DataRequester manager;
    /** 分享文本内容 */
    private String content;
    /** BookActivity */
    private BookActivity activity;
    /** 用户Id */
    private String userId;

    /**
     * 创建一个分享任务的实例
     *
     * @param dataRequester 数据请求对象
     * @param context Activity
     * @param content 分享文本内容
     * @param activity BookActivity
     * @param userId 用户Id
     */
    SinaShareTask(DataRequester dataRequester, Activity context, String content, BookActivity activity, String userId) {
        super(context);
        manager = dataRequester;
        this.content = content;
        this.activity = activity;
        this.userId = userId;
    }

    @Override
    public final Object doInBackground() {
        // No status check or retry happens here; whatever string the API call returns goes
        // straight to onPostExecute.
        return manager.dataSource.shareToWeibo(AppPaths.SINA_API_URL, content);
    }

    @Override
    public final void onPostExecute(Object result) {
        String retResult = (String) result;
        // A null or empty response counts as failure. This is checked first, so the startsWith
        // calls below never see null.
        if (retResult == null || "".equals(retResult)) {
            AppUtil.showToast(R.string.dialog_share_to_sina_fail);
        } else if (retResult.startsWith("{\"created_at\":")) {
            // 如果结果不为空，并且以{"created_at":开头则为成功分享
            AppUtil.showToast(R.string.dialog_share_to_sina_success);
        } else if (retResult.startsWith("{\"error\":\"invalid_access_token\"")) {
            // 如果是access token失效，则清除session信息
            if (activity != null && !activity.isFinishing()) {
                // The isFinishing check keeps the dialog off an activity that is closing. The
                // session is cleared in either case.
                activity.showMessageDialog(AppPaths.SINA_INVALID_TOKEN_MESSAGE);// 弹出提示框，提示用户当前登陆已经失效。
            }
            // 清除用户本地保留的登录信息
            new SessionStore().clearSession(userId);
        } else {
            AppUtil.showToast(R.string.dialog_share_to_sina_fail);
        }
    }
}
