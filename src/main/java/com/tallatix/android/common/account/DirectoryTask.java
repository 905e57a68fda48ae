/*
 * Fetches one page of a book's chapter list for the list popup, with one relogin and retry on code
 * 152. A code other than 100 and an exception both hand the popup null, so no error dialog
 * appears. The progress dialog is shown only when the caller asks for it.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.model.ChapterList;
import com.tallatix.android.view.booklist.BookListPopup;

/**
 * 获取一页章节目录，交给列表弹窗；失败时交给它null
 */
final class DirectoryTask extends BaseTask {

    /** 数据请求对象 */
    private DataRequester manager;
    private String bookId;
    /** 起始位置 */
    private int start;
    private BookListPopup popup;

    DirectoryTask(DataRequester manager, Activity activity, ApiService dataSource, String progressMessage,
            boolean showProgress, String bookId, int start, BookListPopup popup) {
        super(activity, dataSource, progressMessage, showProgress, true, false);
        this.manager = manager;
        this.bookId = bookId;
        this.start = start;
        this.popup = popup;
    }

    @Override
    public final Object doInBackground() {
        // The page size is fixed at 50, starting at offset start.
        ChapterList list = manager.dataSource.getChapters(bookId, start, 50);
        // 返回错误码152则重新登录并重新调用接口
        if (list.getResult().getCode() == 152) {
            manager.relogin();
            list = manager.dataSource.getChapters(bookId, start, 50);
        }
        if (list.getResult().getCode() != 100) {
            // A second 152 after the relogin also ends here as null.
            return null;
        }
        return list;
    }

    @Override
    public final void onPostExecute(Object result) {
        popup.onDirectoryLoaded((ChapterList) result);
    }

    @Override
    public final void onError(Exception e) {
        e.printStackTrace();
        // The exception is printed, and the popup gets the same null as for a refused request.
        popup.onDirectoryLoaded(null);
    }
}
