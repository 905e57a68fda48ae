/*
 * Saves a quote with a comment for a chapter, with one relogin and retry on code 152. The
 * ApiResult is returned whatever its code, so onPostExecute shows the server message as a toast
 * for success and refusal alike. Only exceptions reach BaseTask's error dialog.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.model.ApiResult;

/**
 * 添加书摘，完成后提示服务器返回的消息
 */
final class DigestAddTask extends BaseTask {

    /** 数据请求对象 */
    private DataRequester manager;
    private String bookId;
    private String chapterId;
    /** 摘录的文字 */
    private String quote;
    /** 评论 */
    private String comment;

    DigestAddTask(DataRequester manager, Activity activity, ApiService dataSource, String progressMessage,
            String bookId, String chapterId, String quote, String comment) {
        super(activity, dataSource, progressMessage, true, true, false);
        this.manager = manager;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.quote = quote;
        this.comment = comment;
    }

    @Override
    public final Object doInBackground() {
        // A second 152 after the relogin is not retried, and its message is shown like any other.
        ApiResult result = manager.dataSource.addDigest(bookId, chapterId, quote, comment);
        // 返回错误码152则重新登录并重新调用接口
        if (result.getCode() == 152) {
            manager.relogin();
            result = manager.dataSource.addDigest(bookId, chapterId, quote, comment);
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object result) {
        // The message is taken as the server sent it.
        AppUtil.showToast(((ApiResult) result).getMessage(), false);
    }
}
