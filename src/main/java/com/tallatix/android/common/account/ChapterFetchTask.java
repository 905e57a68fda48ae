package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.model.AccountResponse;
import com.tallatix.android.common.exception.ApiException;

/**
 * Calls apiService.login with bookId and chapterId; on 100 it stores the account with chapterId
 * as password.
 */
final class ChapterFetchTask
    extends
        BaseTask{
	
    private String bookId;
    private String chapterId;
    private DataRequester syncManager;
    private ResultCallback callback;
    
    ChapterFetchTask(DataRequester syncManager, Activity activity, String bookId, String chapterId, ResultCallback callback)
    {
        // Uses the BaseTask constructor taking a byte flag, unlike the other tasks.
        super(activity, (byte) 0);
        this.syncManager = syncManager;
        this.bookId = bookId;
        this.chapterId = chapterId;
        this.callback = callback;
    }

    @Override
    public final Object doInBackground()
        throws ApiException
    {
        AccountResponse response = syncManager.dataSource.login(bookId, chapterId);
        if (response.getStatus().getCode() == 100)
        {
        	response.getAccountInfo().setPassword(chapterId);
            syncManager.applyLoginData(response);
            return response;
        }else if(response.getStatus().getCode() == 113)
        {
        	return null;
        }
        else
        {
            // Any other code goes to BaseTask's error path, so the callback is not invoked.
            throw new ApiException(response.getStatus());
        }
    }

    @Override
    public final void onPostExecute(Object result)
    {
        AccountResponse response = (AccountResponse) result;
        callback.onResult(response);
    }
    
}
