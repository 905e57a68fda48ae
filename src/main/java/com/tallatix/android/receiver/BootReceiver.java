/*
 * On boot, schedules the repeating Server alarm, but only when the push preference is on, AppUtil
 * reports push as available and the intent action is exactly ACTION_BOOT_COMPLETED.
 */
package com.tallatix.android.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.service.Server;

public class BootReceiver extends BroadcastReceiver {

    public BootReceiver(){
    }
	
	@Override
	public void onReceive(Context context, Intent intent) {
        if (Preferences.getBoolean("isPushOpenKey", Preferences.defaultPushOpen)) {
          if(AppUtil.isPushAvailable()){
            if (intent.getAction() != null && !"".equals(intent.getAction())) {
                if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)){
                    // The first run comes one minute (1 * 60 * 1000 ms) after boot; the repeat
                    // interval falls back to one hour when pushTimeSpace is unset.
                    Server.startAlarm(context, 1 * 60 * 1000, Preferences.getLong("pushTimeSpace", 60 * 60 * 1000L).longValue());// 接收更新时间
                } 
            }
        }
       }
	}

}
