/*
 * Sends user feedback in the background, retrying once after a relogin when the server answers
 * 152, and shows the message carried by the final ApiResult.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.model.ApiResult;
import com.tallatix.android.common.exception.ApiException;
import com.tallatix.android.common.util.AppUtil;

/**
 * Posts a contact/text feedback pair and toasts the server message whatever the result code.
 */
final class FeedbackTask
    extends
        BaseTask
{
    
    private DataRequester syncManager;
    private String contact;
    private String text;
    
    FeedbackTask(DataRequester syncManager, Activity activity, ApiService apiService, String taskDesc, String contact, String text)
    {
        super(activity, apiService, taskDesc, true, true, false);
        this.syncManager = syncManager;
        this.contact = contact;
        this.text = text;
    }
    
    @Override
    public final Object doInBackground()
        throws ApiException
    {
        ApiResult result = syncManager.dataSource.feedback(contact, text);
        // After one retry the result is returned with no code check and no ApiException, so
        // onPostExecute runs for server-side failures as well as successes.
        if (result.getCode() == 152)
        {
            syncManager.relogin();
            result = syncManager.dataSource.feedback(contact, text);
        }
        return result;
    }
    
    @Override
    public final void onPostExecute(Object result)
    {
        // The toast text comes from the server, so the same line reports both success and failure.
        AppUtil.showToast(((ApiResult) result).getMessage(), false);
    }
    
}
