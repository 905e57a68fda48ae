/*
 * A background service that asks DataRequester to fetch push messages and upload the client log
 * each time it is started. startAlarm arranges those starts through AlarmManager using one
 * PendingIntent cached in a static field, and cancelNotifications clears two fixed notification
 * ids. Binding is not supported.
 */
package com.tallatix.android.service;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.tallatix.android.common.account.DataRequester;

public class Server extends Service {

    /**
     * Created by the first startAlarm call and reused afterwards, so each later call replaces the
     * same repeating alarm instead of adding another.
     */
    private static PendingIntent alarmIntent = null;

    public static void cancelNotifications(Context c) {
        NotificationManager notificationManager = (NotificationManager) c.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1001010);
        notificationManager.cancel(1001011);
    }

    public static void startAlarm(Context c, long delay, long timeSpace) {
        try {
            AlarmManager am = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
            if (alarmIntent == null) {
                alarmIntent = PendingIntent.getService(c, 0, new Intent(c, Server.class), 0);
            }
            // RTC is wall-clock based and does not wake the device; for example delay 0 with
            // timeSpace 3600000 fires now and then hourly.
            am.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + delay, timeSpace, alarmIntent);
            /*
             *  RTC_WAKEUP - 设备唤醒后交付
             *	RTC - 不唤醒设备，下次唤醒之后送达
             *	ELAPSED_REALTIME_WAKEUP - 从开机开始计时唤醒设备并交付
             *	ELAPSED_REALTIME - 从开机开始计时不唤醒设备（下次唤醒之后交付）
             */
        } catch (Exception ex) {
            // Scheduling failures are only printed, so callers never see an exception.
            ex.printStackTrace();
        }

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent intent, int startId) {
        // Runs on every alarm delivery, so both requests repeat once per interval.
        new DataRequester().fetchPushMessage(this);
        new DataRequester().uploadClientLog(true);
        super.onStart(intent, startId);
    }

}
