/*
 * Downloads a page's text in the background, extracts its image list with
 * ApiService.processHtmlImages, and hands that list to DataRequester.processImages together with
 * the callback. The callback then hears onSuccess when the task completes, or onFailure when an
 * error reaches onError.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.exception.NetworkException;
import com.tallatix.android.view.browser.DownloadCallback;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Same flow as PageDownloadTask but built with a task description, and it returns null rather
 * than true.
 */
final class BatchDownloadTask
    extends
        BaseTask
{
    private DownloadCallback callback;
    private String url;
    private String fileName;
    private DataRequester syncManager;
    
    BatchDownloadTask(DataRequester syncManager, Activity activity, ApiService apiService, String taskDesc, String url,
                             String fileName, DownloadCallback callback)
    {
        // The task description and the three flags go to BaseTask as given, which is where their
        // meaning is defined.
        super(activity, apiService, taskDesc, true, true, false);
        this.syncManager = syncManager;
        this.url = url;
        this.fileName = fileName;
        this.callback = callback;
    }
    
    @Override
    public final Object doInBackground()
        throws NetworkException, UnsupportedEncodingException
    {
        // The page text must be fetched first because the image list is derived from it; a
        // NetworkException here skips all image handling and ends in onError.
        String result = syncManager.dataSource.fetchString(url);
        List imageList = ApiService.processHtmlImages(result, fileName);

        DataRequester.processImages(imageList, url, callback);

        return null;
    }
    
    @Override
    public final void onError(Exception e)
    {
        // The callback learns of the failure before BaseTask's own error handling runs.
        callback.onFailure();
        super.onError(e);
    }
    
    @Override
    public final void onPostExecute(Object result)
    {
        // The result is always null here, so it is not read and onSuccess is reported
        // unconditionally.
        callback.onSuccess();
    }
}
