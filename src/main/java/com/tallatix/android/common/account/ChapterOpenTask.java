package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.exception.ApiException;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.model.SubscribeResponse;
import com.tallatix.android.view.reader.BookActivity;

/**
 * 章节开通任务
 */
final class ChapterOpenTask extends BaseTask {

    /** 数据请求对象 */
    private DataRequester manager;
    /** 章节Id */
    private String chapterId;
    /** 开通后是否重新打开章节 */
    private boolean autoOpen;
    /** the reader activity of chapter buy */
    private Activity activity;

    /**
     * 创建一个章节开通任务的实例
     *
     * @param dataRequest 数据请求对象
     * @param context Activity
     * @param dataSource 接口数据源
     * @param progressMessage 进度消息
     * @param cancelable 传给BaseTask的标志
     * @param chapterId 章节Id
     * @param autoOpen 开通后是否重新打开章节
     * @param activity 开通后重新打开章节的Activity
     */
    ChapterOpenTask(DataRequester dataRequest, Activity context, ApiService dataSource, String progressMessage,
            boolean cancelable, String chapterId, boolean autoOpen, Activity activity) {
        super(context, dataSource, progressMessage, true, true, cancelable);
        manager = dataRequest;
        this.chapterId = chapterId;
        this.autoOpen = autoOpen;
        this.activity = activity;
    }

    /** 程序执行函数 */
    @Override
    public final Object doInBackground() throws ApiException {
        // 调用接口，请求数据
        SubscribeResponse resp = manager.dataSource.subscribeZone(chapterId);
        // 返回错误码152则重新登录并重新调用接口
        if (resp.getStatus().getCode() == 152) {
            // Status 152 gets one relogin and exactly one retry. A second 152 is not
            // retried and is thrown by the check below.
            manager.relogin();
            resp = manager.dataSource.subscribeZone(chapterId);
        }
        // Anything but 100 becomes an ApiException with the error info. This means onPostExecute
        // only runs after success and its cast holds.
        if (resp.getStatus().getCode() != 100) {

            throw new ApiException(resp.getStatus(), resp.getTip());
        }
        return resp;
    }

    /** {@inheritDoc} */
    @Override
    public final void onPostExecute(Object result) {
        // 将返回消息显示出来
        AppUtil.showToast(((SubscribeResponse) result).getStatus().getMessage(), false);
        // The chapter is reopened only when the given activity is a BookActivity. Other activities
        // just get the toast.
        if (autoOpen) {
            // 开通完成后再次打开章节
            if (activity instanceof BookActivity) {
                BookActivity readView = (BookActivity) activity;
                // 判断是否为预览模式
                if (readView.getOpenInfo().isPreview()) {
                    // Preview mode reopens from the preview data. Otherwise the saved chapter id,
                    // index, name and read position are passed, so reading resumes where it was.
                    manager.openBook(readView, readView.getOpenInfo().getBookId(),
                            readView.getOpenInfo().getPreviewData());
                } else {
                    manager.openBook(readView, readView.getOpenInfo().getBookId(),
                            readView.getOpenInfo().getChapterId(), readView.getOpenInfo().getChapterIndex(),
                            readView.getOpenInfo().getChapterName(), readView.getOpenInfo().getReadPosition());
                }
            }
        }
    }
}
