/*
 * Posts a reply to a comment, with one relogin and retry on code 152. Code 100 yields the result
 * message and code 142 yields the response text, and both are shown through target.showMessage.
 * Any other code throws ApiException, which reaches BaseTask's default error dialog.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.exception.ApiException;
import com.tallatix.android.model.ChildComment;
import com.tallatix.android.model.CommentTarget;

/**
 * 回复评论，成功后把消息交给回调
 */
final class ChildCommentSendTask extends BaseTask {

    /** 数据请求对象 */
    private DataRequester manager;
    private String bookId;
    private String commentId;
    private String text;
    private CommentTarget target;

    ChildCommentSendTask(DataRequester manager, Activity activity, ApiService dataSource, String progressMessage,
            String bookId, String commentId, String text, CommentTarget target) {
        super(activity, dataSource, progressMessage, true, true, false);
        this.manager = manager;
        this.bookId = bookId;
        this.commentId = commentId;
        this.text = text;
        this.target = target;
    }

    @Override
    public final Object doInBackground() throws ApiException {
        ChildComment resp = manager.dataSource.addChildComment(bookId, commentId, text);
        // 返回错误码152则重新登录并重新调用接口
        if (resp.getResult().getCode() == 152) {
            manager.relogin();
            resp = manager.dataSource.addChildComment(bookId, commentId, text);
        }
        // 100为发表成功，142为已提交待审核，其他结果弹出错误提示
        if (resp.getResult().getCode() == 100) {
            return resp.getResult().getMessage();
        } else if (resp.getResult().getCode() == 142) {
            return resp.getText();
        }
        // This exception is passed by finish to BaseTask.onError, which shows its message, or the
        // network error text if it has none.
        throw new ApiException(resp.getResult());
    }

    @Override
    public final void onPostExecute(Object result) {
        // The cast holds because both success branches above return a String.
        target.showMessage((String) result);
    }
}
