/*
 * Logs in in the background with a given username and password. On success it applies the login
 * data to the DataRequester before the callback sees the response.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.model.AccountResponse;
import com.tallatix.android.common.exception.ApiException;

/**
 * Calls apiService.login with userName and password; on 100 it stores the account with that
 * password.
 */
final class SilentLoginTask
    extends
        BaseTask{
	
    private String userName;
    private String password;
    private DataRequester syncManager;
    private ResultCallback callback;
    
    SilentLoginTask(DataRequester syncManager, Activity activity, String userName, String password, ResultCallback callback)
    {
        super(activity, (byte) 0);
        this.syncManager = syncManager;
        this.userName = userName;
        this.password = password;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground()
        throws ApiException
    {
        AccountResponse response = syncManager.dataSource.login(userName, password);
        if (response.getStatus().getCode() == 100)
        {
        	// The password is set before applyLoginData, so the account data that gets applied
        	// includes it.
        	response.getAccountInfo().setPassword(password);
            syncManager.applyLoginData(response);
            return response;
        }else if(response.getStatus().getCode() == 113)
        {
        	return null;
        }
        else
        {
            throw new ApiException(response.getStatus());
        }
    }

    @Override
    public final void onPostExecute(Object result)
    {
        AccountResponse response = (AccountResponse) result;
        // onResult receives the response for code 100, or null for code 113.
        callback.onResult(response);
    }
    
}
