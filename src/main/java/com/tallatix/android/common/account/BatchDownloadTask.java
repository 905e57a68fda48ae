package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.exception.NetworkException;
import com.tallatix.android.view.browser.DownloadCallback;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Same flow as DownloadChaptersTask but built with a task description, and it returns null rather
 * than true.
 */
final class BatchDownloadTask
    extends
        BaseTask
{
    private DownloadCallback callback;
    private String bookId;
    private String chapterIds;
    private DataRequester syncManager;
    
    BatchDownloadTask(DataRequester syncManager, Activity activity, ApiService apiService, String taskDesc, String bookId,
                             String chapterIds, DownloadCallback callback)
    {
        super(activity, apiService, taskDesc, true, true, false);
        this.syncManager = syncManager;
        this.bookId = bookId;
        this.chapterIds = chapterIds;
        this.callback = callback;
    }
    
    @Override
    public final Object doInBackground()
        throws NetworkException, UnsupportedEncodingException
    {
        String result = syncManager.dataSource.fetchString(bookId);
        List imageList = ApiService.processHtmlImages(result, chapterIds);

        DataRequester.processImages(imageList, bookId, callback);

        // The result is ignored by onPostExecute, so null still leads to onSuccess.
        return null;
    }
    
    @Override
    public final void onError(Exception e)
    {
        callback.onFailure();
        super.onError(e);
    }
    
    @Override
    public final void onPostExecute(Object result)
    {
        callback.onSuccess();
    }
}
