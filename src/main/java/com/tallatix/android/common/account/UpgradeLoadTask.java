/*
 * Checks for an update using BaseTask's task description and flags, so a ParseException from
 * checkUpdate propagates to BaseTask instead of being swallowed here. On completion it shows the
 * upgrade dialog for code 100, or a toast with the server message otherwise.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.common.exception.ParseException;
import com.tallatix.android.common.upgrade.UpgradeDialogManager;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;

final class UpgradeLoadTask
    extends
        BaseTask
{
    
    private DataRequester syncManager;
    private Activity activity;
    
    UpgradeLoadTask(DataRequester syncManager, Activity baseActivity, ApiService apiService, String taskDesc, Activity activity)
    {
        // baseActivity runs the task, while activity, the last argument, hosts the upgrade dialog.
        super(baseActivity, apiService, taskDesc, true, true, false);
        this.syncManager = syncManager;
        this.activity = activity;
    }
    
    @Override
    public final Object doInBackground()
        throws ParseException
    {
        UpdateInfo updateInfo = syncManager.dataSource.checkUpdate();
        
        // The check is recorded before its code is examined, so a non-100 answer still updates
        // lastUpdateTime. lastUpdateVersion holds the installed app version.
        Preferences.putLong("lastUpdateTime", AppUtil.getCurrentTime());
        Preferences.putBoolean("lastUpdateIsForce", updateInfo.isForce());
        Preferences.putString("lastUpdateInfo", updateInfo.getDescription());
        Preferences.putString("lastUpdateVersion", AppUtil.getAppVersion());
        return updateInfo;
    }
    
    @Override
    public final void onPostExecute(Object result)
    {
        UpdateInfo updateInfo = (UpdateInfo) result;
        if (updateInfo.getResult().getCode() == 100)
        {
            UpgradeDialogManager.getInstance().showUpgradeDialog(activity, updateInfo);
        }
        else
        {
            // A non-100 result reaches the user as the server's own message text.
            AppUtil.showToast(updateInfo.getResult().getMessage(), false);
        }
    }
    
}
