/*
 * Fetches one page of comments on a book, or on a digest, for the list popup. It makes one relogin
 * and retry on code 152. A code other than 100 and an exception both give the popup null, so the
 * popup sees the same null for every kind of failure and no error dialog appears.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.model.CommentList;
import com.tallatix.android.view.booklist.BookListPopup;

/**
 * 获取一页评论（或书摘评论），交给列表弹窗；失败时交给它null
 */
final class CommentListTask extends BaseTask {

    /** 数据请求对象 */
    private DataRequester manager;
    /** 书籍Id，书摘评论时为书摘Id */
    private String id;
    /** 是否为书摘评论 */
    private boolean digest;
    /** 起始位置 */
    private int start;
    private BookListPopup popup;

    CommentListTask(DataRequester manager, Activity activity, ApiService dataSource, String progressMessage,
            boolean showProgress, String id, boolean digest, int start, BookListPopup popup) {
        super(activity, dataSource, progressMessage, showProgress, true, false);
        this.manager = manager;
        this.id = id;
        this.digest = digest;
        this.start = start;
        this.popup = popup;
    }

    private CommentList load() {
        if (digest) {
            // The page size is fixed at 50, and start is the caller's offset into the list.
            return manager.dataSource.getDigestComments(id, start, 50);
        }
        return manager.dataSource.getComments(id, start, 50);
    }

    @Override
    public final Object doInBackground() {
        CommentList list = load();
        // 返回错误码152则重新登录并重新调用接口
        if (list.getResult().getCode() == 152) {
            manager.relogin();
            list = load();
        }
        if (list.getResult().getCode() != 100) {
            // Returning null, rather than throwing, skips the error dialog and leaves the failure
            // to onCommentsLoaded.
            return null;
        }
        return list;
    }

    @Override
    public final void onPostExecute(Object result) {
        popup.onCommentsLoaded((CommentList) result);
    }

    @Override
    public final void onError(Exception e) {
        e.printStackTrace();
        popup.onCommentsLoaded(null);
    }
}
