package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.model.ApiResult;
import com.tallatix.android.common.exception.ApiException;
import com.tallatix.android.common.util.SettingsDialogs;

/**
 * Sends a find-password request for value and shows a dialog reporting success (100) or the 147
 * outcome.
 */
final class AccountStatusTask
    extends
        BaseTask
{
    
    private DataRequester syncManager;
    private Activity activity;
    private String value;
    
    AccountStatusTask(DataRequester syncManager, Activity activity, ApiService apiService, String taskDesc, String value, Activity activi)
    {
        super(activity, apiService, taskDesc, true, true, false);
        this.syncManager = syncManager;
        this.value = value;
        this.activity = activi;
    }
    
    @Override
    public final Object doInBackground()
        throws ApiException
    {
        ApiResult result = syncManager.dataSource.findPassword(value);
        // Code 152 triggers one relogin and one re-sent request; a second 152 is not retried.
        if (result.getCode() == 152)
        {
            syncManager.relogin();
            result = syncManager.dataSource.findPassword(value);
        }
        // Only 100 and 147 count as handled results; any other code is thrown so BaseTask's error
        // path runs.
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
        ApiResult result2 = (ApiResult) result;
        if (result2.getCode() == 100)
        {
            SettingsDialogs.showFindPasswordResultDialog(activity, true);
        }
        else if (result2.getCode() == 147)
        {
            SettingsDialogs.showFindPasswordResultDialog(activity, false);
        }
    }
    
}
