/*
 * Tests push delivery with Robolectric's alarm and notification shadows. LoadingActivity arms a
 * repeating RTC alarm for the Server service only while push is open. Starting Server fetches
 * messages, posts notifications, stores the newest timestamps and the server's interval, re-arms
 * the alarm with that interval and uploads the usage log. A boot broadcast re-arms the alarm with
 * the stored interval, again only while push is open. Push state is two preference flags that
 * push() always keeps opposite.
 */
package com.tallatix.android.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.tallatix.android.AppTestBase;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.view.LoadingActivity;

import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

/** Push: the alarm the splash sets, each firing's fetch and notifications, the reschedule after a boot. */
public class PushTest extends AppTestBase {

    private final Application app = RuntimeEnvironment.getApplication();

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** The push choice: open, or closed. */
    private static void push(boolean open) {
        // Both flags are written so they never disagree.
        Preferences.putBoolean("isPushOpenKey", open);
        Preferences.putBoolean("isPushCloseKey", !open);
    }

    @Test
    public void splashSetsTheAlarmWhenPushIsOpen() {
        Preferences.putString("versionName", AppUtil.getAppVersion());
        Preferences.putBoolean("isShortcut", true);
        Intent shelf = new Intent("com.tallatix.android.OPEN_BOOKSHELF");
        push(false);
        Robolectric.buildActivity(LoadingActivity.class, shelf).setup();
        // With push closed the splash arms no alarm.
        assertTrue(alarms().isEmpty());
        push(true);
        Robolectric.buildActivity(LoadingActivity.class, shelf).setup();
        ScheduledAlarm a = alarms().get(0);
        assertEquals(AlarmManager.RTC, a.type);
        // The alarm repeats hourly, its first trigger is not in the future, and its operation
        // starts Server.
        assertEquals(3600000L, a.interval);
        assertTrue(a.triggerAtTime <= System.currentTimeMillis());
        assertEquals(Server.class.getName(), shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void firingFetchesPushAndPostsNotifications() {
        saveAccount("reader", "reader123");
        // The stored two hours differs from the hour the service ends up storing, so the update
        // and the re-armed alarm can be seen.
        Preferences.putLong("pushTimeSpace", 7200000L);
        Robolectric.buildService(Server.class).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications are expected, one for each message kind.
        waitFor(() -> shadowOf(nm).size() == 2);
        // The user's private message and the newest public one, in time order, with their pages.
        Notification n = shadowOf(nm).getNotification(1001010);
        assertEquals("欢迎回来", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals("com.tallatix.android.OPEN_BROWSER", tap.getAction());
        assertEquals(AppUtil.getBaseUrl() + "/book/1924", tap.getDataString());
        // Tapping the notification also removes it.
        assertTrue((n.flags & Notification.FLAG_AUTO_CANCEL) != 0);
        n = shadowOf(nm).getNotification(1001011);
        assertEquals("灯笼节书单", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // The newest timestamp of each kind is stored under "public" and "private".
        assertEquals("1710000000000", Preferences.getString("public"));
        assertEquals("1705000000000", Preferences.getString("private"));
        // The server's interval differs from the stored one: it is stored and the alarm re-armed with it.
        assertEquals(3600000L, Preferences.getLong("pushTimeSpace", 0L).longValue());
        assertEquals(3600000L, alarms().get(0).interval);
        // The same firing uploads the usage log (at most every 12 hours).
        waitFor(() -> Preferences.getLong("uploadClientLogTime", 0L) > 0);
    }

    @Test
    public void bootReschedulesWhenPushIsOpen() {
        Preferences.putLong("pushTimeSpace", 7200000L);
        push(false);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // The broadcast is delivered only when the main looper runs.
        ShadowLooper.idleMainLooper();
        assertTrue(alarms().isEmpty());
        push(true);
        // Taken before the broadcast, so the lower bound on the trigger time holds.
        long now = System.currentTimeMillis();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        ShadowLooper.idleMainLooper();
        ScheduledAlarm a = alarms().get(0);
        assertEquals(7200000L, a.interval);
        // After a boot the first trigger falls between 60 and 70 seconds from now, and the
        // interval is the stored two hours.
        assertTrue(a.triggerAtTime >= now + 60000 && a.triggerAtTime < now + 70000);
    }
}
