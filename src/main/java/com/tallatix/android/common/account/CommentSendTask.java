/*
 * Posts a new comment on a book or a digest, with one relogin and retry on code 152. Code 100
 * returns the server message and code 142 returns the response text, and either goes to
 * target.showMessage. Any other code throws ApiException, so the default error dialog shows the
 * failure.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.exception.ApiException;
import com.tallatix.android.model.Comment;
import com.tallatix.android.model.CommentTarget;

/**
 * 发表评论（或书摘评论），成功后把消息交给回调
 */
final class CommentSendTask extends BaseTask {

    /** 数据请求对象 */
    private DataRequester manager;
    /** 书籍Id，书摘评论时为书摘Id */
    private String id;
    /** 是否为书摘评论 */
    private boolean digest;
    private String text;
    private CommentTarget target;

    CommentSendTask(DataRequester manager, Activity activity, ApiService dataSource, String progressMessage,
            String id, boolean digest, String text, CommentTarget target) {
        super(activity, dataSource, progressMessage, true, true, false);
        this.manager = manager;
        this.id = id;
        this.digest = digest;
        this.text = text;
        this.target = target;
    }

    /**
     * The digest flag chooses the endpoint, and with it whether id is read as a book id or a
     * digest id.
     */
    private Comment send() {
        if (digest) {
            return manager.dataSource.addDigestComment(id, text);
        }
        return manager.dataSource.addComment(id, text);
    }

    @Override
    public final Object doInBackground() throws ApiException {
        Comment resp = send();
        // 返回错误码152则重新登录并重新调用接口
        if (resp.getResult().getCode() == 152) {
            manager.relogin();
            resp = send();
        }
        // 100为发表成功，142为已提交待审核，其他结果弹出错误提示
        if (resp.getResult().getCode() == 100) {
            return resp.getResult().getMessage();
        } else if (resp.getResult().getCode() == 142) {
            return resp.getText();
        }
        // Every code other than 100 and 142 ends here, including a second 152 after the relogin.
        throw new ApiException(resp.getResult());
    }

    @Override
    public final void onPostExecute(Object result) {
        // Only a String reaches this point, because the failure path throws instead of returning.
        target.showMessage((String) result);
    }
}
