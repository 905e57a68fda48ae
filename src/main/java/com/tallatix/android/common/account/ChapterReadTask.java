/*
 * Loads one chapter for the reader, either a requested chapter or the chapter at a percentage of
 * the book. doInBackground fetches the chapter data, with one relogin and retry on code 152. On
 * code 100 it takes the text from the local file, or downloads and saves it through saveChapter.
 * The response and text go to BookActivity.onChapterLoaded, and exceptions go to onChapterFailed.
 * saveChapter is also used by ChapterCacheTask.
 */
package com.tallatix.android.common.account;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.db.BookFileStore;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.model.Book;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.model.ChapterResponse;
import com.tallatix.android.view.reader.BookActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 章节读取任务：请求章节（或按百分比跳转），正文取自本地文件，没有则下载保存
 */
final class ChapterReadTask extends BaseTask {

    /** 数据请求对象 */
    private DataRequester manager;
    /** 阅读页 */
    private BookActivity activity;
    private Book book;
    /** 请求的章节，跳转时为null */
    private ChapterContent chapter;
    private boolean isPre;
    /** 是否为按百分比跳转 */
    private boolean jump;
    private float percent;
    /** 当前显示的章节 */
    private int curNum;
    private String curId;
    /** 章节正文，仅100时有 */
    private String text;

    /**
     * Shows a cancelable progress dialog that leaves the activity open on cancel. The current
     * chapter index and id are captured here from the activity.
     */
    ChapterReadTask(DataRequester manager, BookActivity activity, ApiService dataSource, String progressMessage,
            Book book, ChapterContent chapter, boolean isPre) {
        super(activity, dataSource, progressMessage, true, true, false);
        this.manager = manager;
        this.activity = activity;
        this.book = book;
        this.chapter = chapter;
        this.isPre = isPre;
        curNum = activity.getOpenInfo().getChapterIndex();
        curId = activity.getOpenInfo().getChapterId();
    }

    /**
     * In jump mode, chapter stays null, isPre stays false, curNum is 0 and curId is null.
     */
    ChapterReadTask(DataRequester manager, BookActivity activity, ApiService dataSource, String progressMessage,
            Book book, float percent) {
        super(activity, dataSource, progressMessage, true, true, false);
        this.manager = manager;
        this.activity = activity;
        this.book = book;
        this.percent = percent;
        jump = true;
    }

    private ChapterResponse load() {
        if (jump) {
            return manager.dataSource.jumpTdz(book.getBookId(), percent);
        }
        return manager.dataSource.getChapter(book.getBookId(), chapter.getChapterNum(), chapter.getChapterId(),
                chapter.getOffset(), isPre, curNum, curId, book.getAdType1(), book.getAdType2(), 0, "");
    }

    @Override
    public final Object doInBackground() throws IOException {
        ChapterResponse resp = load();
        // 返回错误码152则重新登录并重新调用接口
        if (resp.getResult().getCode() == 152) {
            manager.relogin();
            resp = load();
        }
        // text is set only on code 100. For any other code the response is still returned, with
        // text null.
        if (resp.getResult().getCode() == 100) {
            ChapterContent content = resp.getChapter();
            // The book id and chapter number come from the response, not the request, because a
            // percentage jump only learns its chapter from the server.
            String bookId = content.getBookId();
            int num = content.getChapterNum();
            if (ApiService.hasBookFile(bookId, num)) {
                // Example: bookId "b1" and num 3 read the file named by AppUtil.getBookDir("b1") +
                // "b1_3.txt".
                text = FileUtil.readText(
                        ApiService.findExistingFile(AppUtil.getBookDir(bookId) + bookId + "_" + num + ".txt"));
            } else {
                text = saveChapter(manager.dataSource, content);
            }
        }
        // The whole response is returned even when the code is not 100, so the activity can look
        // at the code itself.
        return resp;
    }

    @Override
    public final void onPostExecute(Object result) {
        ChapterResponse resp = (ChapterResponse) result;
        // A jump has no requested chapter, so the chapter from the response is passed instead,
        // with isPre false.
        if (jump) {
            activity.onChapterLoaded(resp, text, book, resp.getChapter(), false);
        } else {
            activity.onChapterLoaded(resp, text, book, chapter, isPre);
        }
    }

    /**
     * 异常交给阅读页处理，不弹BaseTask的提示框
     */
    @Override
    public final void onError(Exception e) {
        e.printStackTrace();
        // In jump mode, chapter is null here.
        activity.onChapterFailed(e, book, chapter, isPre);
    }

    /**
     * 下载章节正文，保存为文件并登记到章节目录，返回正文
     */
    static String saveChapter(ApiService dataSource, ChapterContent content) throws IOException {
        // The file is written before the chapter is recorded in BookFileStore. If the download or
        // the save throws, no entry is recorded. The returned text is decoded as UTF-8 from the
        // same bytes that were saved.
        byte[] data = dataSource.fetchBytes(content.getChapterUrl());
        String bookId = content.getBookId();
        ApiService.saveFile(data, AppUtil.getBookDir(bookId), bookId + "_" + content.getChapterNum() + ".txt", false,
                false);
        List<ChapterContent> list = new ArrayList<ChapterContent>();
        list.add(content);
        new BookFileStore().save(list);
        return new String(data, "UTF-8");
    }
}
