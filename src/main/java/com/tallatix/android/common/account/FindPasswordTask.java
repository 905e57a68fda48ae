/*
 * Asks the server to begin password recovery for a phone number, retrying once after a relogin on
 * 152. Codes 100 and 147 pass to the UI step, which shows the result dialog on the destination
 * activity; any other code is raised as an error.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.model.ApiResult;
import com.tallatix.android.common.exception.ApiException;
import com.tallatix.android.common.util.SettingsDialogs;

/**
 * Sends a find-password request for phone and shows a dialog reporting success (100) or the 147
 * outcome.
 */
final class FindPasswordTask
    extends
        BaseTask
{
    
    private DataRequester syncManager;
    /**
     * The dialog is hosted by the last constructor argument, activi, not by the Activity given to
     * BaseTask.
     */
    private Activity activity;
    private String phone;
    
    FindPasswordTask(DataRequester syncManager, Activity activity, ApiService apiService, String taskDesc, String phone, Activity activi)
    {
        super(activity, apiService, taskDesc, true, true, false);
        this.syncManager = syncManager;
        this.phone = phone;
        this.activity = activi;
    }
    
    @Override
    public final Object doInBackground()
        throws ApiException
    {
        ApiResult result = syncManager.dataSource.findPassword(phone);
        if (result.getCode() == 152)
        {
            syncManager.relogin();
            result = syncManager.dataSource.findPassword(phone);
        }
        // Only 100 and 147 reach onPostExecute; any other code, including a second 152, becomes an
        // ApiException that BaseTask handles.
        if (result.getCode() == 100 || result.getCode() == 147)
        {
            return result;
        }
        else
        {
            throw new ApiException(result);
        }
    }
    
    @Override
    public final void onPostExecute(Object result)
    {
        ApiResult apiResult = (ApiResult) result;
        if (apiResult.getCode() == 100)
        {
            // true marks success; code 147 shows the same dialog with false.
            SettingsDialogs.showFindPasswordResultDialog(activity, true);
        }
        else if (apiResult.getCode() == 147)
        {
            SettingsDialogs.showFindPasswordResultDialog(activity, false);
        }
    }
    
}
