/*
 * Polls the push endpoint in the background and shows notifications on the UI thread. loadPushData
 * posts the username along with the values last stored under "public" and "private", retrying once
 * after a relogin on 152. It saves any non-empty public or private message and the server's push
 * interval in Preferences. It returns the response only when a message came back, and its finally
 * block restarts the alarm when the interval changed. onPostExecute then shows notifications
 * according to two preference switches.
 */
package com.tallatix.android.common.account;

import android.content.Context;
import android.os.AsyncTask;

import com.tallatix.android.ApiService;
import com.tallatix.android.model.ApiResult;
import com.tallatix.android.model.PushItem;
import com.tallatix.android.model.PushResponse;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.service.Server;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

final class PushSyncTask
    extends
        AsyncTask
{
    
    private DataRequester syncManager;
    /**
     * Used both to restart the alarm and to show notifications.
     */
    private Context context;
    
    PushSyncTask(DataRequester syncManager, Context context)
    {
        super();
        this.syncManager = syncManager;
        this.context = context;
    }
    
    /**
     * Returns null on any exception, on a null parse, on a final code other than 100, or when
     * neither message is non-empty.
     */
    private PushResponse loadPushData()
    {
        // 查看消息推送, 在此处填充加载数据方式
        // 成功返回不为null的相应结果对象, 失败返回null
        PushResponse ret = null;
        ApiResult result = null;
        String publicResult = null;
        String privateResult = null;
        
        long time = 0;
        long oldTime = 0;
        // 获取上次获取消息推送的时间间隔
        try
        {
            // Read first so the finally block can compare it with the new interval; it defaults to
            // 3600000 when nothing is stored.
            oldTime = Preferences.getLong("pushTimeSpace", 3600000L);
            // 获取上次获取到消息推送的时间
            String publicTime = Preferences.getString("public");
            String privateTime = Preferences.getString("private");
            ApiService apiService = syncManager.dataSource;
            String username = SessionManager.INSTANCE.getAccountInfo().getUsername();
            String url = AppUtil.getBaseUrl() + "/api4/push/";
            List params = new ArrayList(3);
            params.add(new BasicNameValuePair("username", username));
            params.add(new BasicNameValuePair("publicTime", publicTime));
            params.add(new BasicNameValuePair("privateTime", privateTime));
            // A null parse ends the poll with no retry; time is still 0, so the finally block
            // leaves the alarm as it is.
            PushResponse pushResponse = ApiService.parsePushResponse(apiService.http.post(url, params));
            if (pushResponse == null)
            {
                return null;
            }
            
            result = pushResponse.getResult();
            // One relogin and one repeat post with the same params; the repeated result goes
            // through the same code check below.
            if (result.getCode() == 152)
            {
                syncManager.relogin();
                pushResponse = ApiService.parsePushResponse(apiService.http.post(url, params));
                result = pushResponse.getResult();
                // reget response
            }
            
            if (result.getCode() != 100)
            {
                return null;
            }
            
            // 找到key为"public"和"private"的消息并缓存
            for (int i = 0; i < pushResponse.getItems().size(); i++)
            {
                PushItem item = pushResponse.getItems().get(i);
                
                if (item.getKey().equals("public"))
                {
                    // 本次访问得到的public消息
                    publicResult = item.getValue();
                    if (publicResult != null && publicResult.length() > 0)
                    {
                        Preferences.putString("public", publicResult);
                    }
                }
                else if (item.getKey().equals("private"))
                {
                    // 本次访问得到的private消息
                    privateResult = item.getValue();
                    if (privateResult != null && privateResult.length() > 0)
                    {
                        Preferences.putString("private", privateResult);
                    }
                }
            }
            
            // 重新获取上传接口返回的时间间隔
            time = pushResponse.getPushInterval();
            // An interval of 0 counts as not given and keeps the stored interval.
            if( 0 != time ){
                // 设置时间间隔到缓存
                Preferences.putLong("pushTimeSpace", time);
            }
            
            // If both messages are empty the result is null, even though a new interval may
            // already have been saved.
            if ((publicResult != null && publicResult.length() > 0) || (privateResult != null && privateResult.length() > 0))
            {
                // 如果消息不为空返回最终的结果对象
                ret = pushResponse;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }finally{
            // 如果本次时间间隔有效且与上次获取的间隔不同则重设定时
            if( 0 != time && 0 != oldTime && time != oldTime ){
                // 这里使用接口的获取消息提交间隔, 而不用轮询间隔
                Server.startAlarm(context, time, time);
            }
        }
        
        return ret;
    }
    
    @Override
    protected final Object doInBackground(Object... param)
    {
        return loadPushData();
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
        PushResponse pushResponse = (PushResponse) result;
        
        try
        {
            // 显示推送
            if( null != pushResponse ){
                // The two switches act independently: with both on and the current time inside the
                // close-time window, showNotifications is called twice.
                if (Preferences.getBoolean("isPushCloseTimeKey", Preferences.defaultPushCloseTime))
                {
                    if (AppUtil.isInPushCloseTime())
                    {
                        SettingsDialogs.showNotifications(context, pushResponse);
                    }
                }
                
                if (Preferences.getBoolean("isPushOpenKey", Preferences.defaultPushOpen))
                {
                    SettingsDialogs.showNotifications(context, pushResponse);
                }
            }
        }
        catch (Exception e)
        {
            // Errors while showing notifications are only logged.
            e.printStackTrace();
        }
    }
}
