/*
 * Checks for an app update in the background and records the check in Preferences. On code 100 it
 * shows the upgrade dialog over the destination activity; any other outcome shows nothing.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.common.upgrade.UpgradeDialogManager;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;

final class UpgradeInfoTask
    extends
        BaseTask
{
    
    private DataRequester syncManager;
    private Activity activity;
    
    UpgradeInfoTask(DataRequester syncManager, Activity activity, Activity desActivity)
    {
        super(activity);
        this.syncManager = syncManager;
        // desActivity hosts the dialog; the Activity given to BaseTask may be a different one.
        this.activity = desActivity;
    }
    
    private UpdateInfo loadUpgradeInfo()
    {
        UpdateInfo updateInfo = null;
        // Any error, including a failed checkUpdate, is logged and gives null, so this check stays
        // silent to the user.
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
        // A null result or a non-100 code shows nothing at all.
        if (updateInfo != null && updateInfo.getResult().getCode() == 100)
        {
            UpgradeDialogManager.getInstance().showUpgradeDialog(activity, updateInfo);
        }
    }
    
}
