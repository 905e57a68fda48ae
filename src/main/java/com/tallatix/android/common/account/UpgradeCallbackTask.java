/*
 * Checks for an app update in the background and records the check in Preferences. It then passes
 * the update info to a CommentTarget, or null when the check failed or did not return code 100.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.model.CommentTarget;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;

final class UpgradeCallbackTask
    extends
        BaseTask
{
    
    private DataRequester syncManager;
    private CommentTarget callback;
    
    UpgradeCallbackTask(DataRequester syncManager, Activity activity, CommentTarget callback)
    {
        super(activity);
        this.syncManager = syncManager;
        this.callback = callback;
    }
    
    /**
     * The four preferences are written only after checkUpdate returns; if it throws, the error is
     * logged, nothing is recorded and null is returned. lastUpdateVersion stores the installed app
     * version at check time.
     */
    private UpdateInfo loadUpgradeInfo()
    {
        UpdateInfo updateInfo = null;
        try
        {
            updateInfo = syncManager.dataSource.checkUpdate();
            Preferences.putLong("lastUpdateTime", AppUtil.getCurrentTime());
            Preferences.putBoolean("lastUpdateIsForce", updateInfo.isForce());
            Preferences.putString("lastUpdateInfo", updateInfo.getDescription());
            Preferences.putString("lastUpdateVersion", AppUtil.getAppVersion());
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return updateInfo;
    }
    
    @Override
    public final Object doInBackground()
    {
        return loadUpgradeInfo();
    }
    
    @Override
    public final void onPostExecute(Object result)
    {
        UpdateInfo updateInfo = (UpdateInfo) result;
        // The callback may be null, in which case the check only updates Preferences.
        if (callback != null)
        {
            // A failed request and a non-100 code both reach the callback as null, so it cannot
            // tell the two apart.
            if (updateInfo != null && updateInfo.getResult().getCode() == 100)
            {
                callback.onUpdateInfo(updateInfo);
            }
            else
            {
                callback.onUpdateInfo(null);
            }
        }
    }
    
}
