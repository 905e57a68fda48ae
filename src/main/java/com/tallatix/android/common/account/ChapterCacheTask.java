/*
 * Silently prefetches the chapters after the current one. Chapters that already have a local file
 * are skipped. The others are requested, with one relogin and retry on code 152, and are saved
 * through ChapterReadTask.saveChapter. The first result other than 100 ends the loop. The task
 * shows no progress dialog and returns no result, and errors are only printed.
 */
package com.tallatix.android.common.account;

import com.tallatix.android.ApiService;
import com.tallatix.android.model.Book;
import com.tallatix.android.model.ChapterResponse;
import com.tallatix.android.view.reader.BookActivity;

import java.io.IOException;

/**
 * 章节预读任务：静默下载后面几章中本地没有的章节，遇到非100的结果即停止
 */
final class ChapterCacheTask extends BaseTask {

    /** 数据请求对象 */
    private DataRequester manager;
    private Book book;
    /** 当前章节号 */
    private int fromNum;
    /** 预读的章节数 */
    private int count;
    /** 当前显示的章节Id */
    private String curId;

    /**
     * curId is read from the activity once, here, so later page turns do not change what the
     * requests report as the current chapter.
     */
    ChapterCacheTask(DataRequester manager, BookActivity activity, Book book, int fromNum, int count) {
        super(activity);
        this.manager = manager;
        this.book = book;
        this.fromNum = fromNum;
        this.count = count;
        curId = activity.getOpenInfo().getChapterId();
    }

    private ChapterResponse load(int num) {
        // fromNum and curId are sent as the reader's current position with every prefetch request.
        return manager.dataSource.getChapterCache(book.getBookId(), num, "", 0, fromNum, curId, book.getAdType1(),
                book.getAdType2(), 0, "");
    }

    @Override
    public final Object doInBackground() throws IOException {
        // Example: fromNum 5 and count 3 try chapters 6, 7 and 8. A count of 0 or less tries none.
        for (int num = fromNum + 1; num <= fromNum + count; num++) {
            if (ApiService.hasBookFile(book.getBookId(), num)) {
                continue;
            }
            ChapterResponse resp = load(num);
            // 返回错误码152则重新登录并重新调用接口
            if (resp.getResult().getCode() == 152) {
                manager.relogin();
                resp = load(num);
            }
            if (resp.getResult().getCode() != 100) {
                // This is a break, not a continue, so no chapter after a refused one is tried in
                // this run.
                break;
            }
            ChapterReadTask.saveChapter(manager.dataSource, resp.getChapter());
        }
        return null;
    }

    @Override
    public final void onPostExecute(Object result) {
    }

    /**
     * 预读失败不提示
     */
    @Override
    public final void onError(Exception e) {
        e.printStackTrace();
    }
}
