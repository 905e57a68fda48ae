package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.exception.NetworkException;
import com.tallatix.android.view.browser.DownloadCallback;

import java.io.UnsupportedEncodingException;
import java.util.List;

/**
 * Fetches the page at url, saves it as fileName and extracts its images, hands them to
 * processImages, then reports through callback.
 */
final class PageDownloadTask
    extends
        BaseTask
{
    
    private DownloadCallback callback;
    private String url;
    private String fileName;
    private DataRequester syncManager;

    PageDownloadTask(DataRequester syncManager, Activity activity, String url, String fileName, DownloadCallback callback)
    {
        // This task uses the single-argument BaseTask constructor.
        super(activity);
        this.syncManager = syncManager;
        this.url = url;
        this.fileName = fileName;
        this.callback = callback;
    }
    
    @Override
    public final Object doInBackground()
        throws NetworkException, UnsupportedEncodingException
    {
        // 先下载正文, 然后处理正文里的所有图片并下载, 然后返回
        String result = syncManager.dataSource.fetchString(url);
        List imageList = ApiService.processHtmlImages(result, fileName);

        // onSuccess fires once this returns, which may be before image downloads started by
        // processImages have finished.
        DataRequester.processImages(imageList, url, callback);
        // onPostExecute ignores this value; any return without an exception counts as success.
        return true;
    }
    
    /**
     * The callback is told of failure before BaseTask's own error handling runs.
     */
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
