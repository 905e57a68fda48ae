package com.tallatix.android;

import android.app.ActivityManager;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

/**
 * getRunningServices answers an ArrayList, as on a device (Robolectric's list is another type, and
 * LoadingActivity.checkPushService casts it to ArrayList).
 */
@Implements(ActivityManager.class)
public class ShadowDeviceActivityManager extends ShadowActivityManager {

    @Implementation
    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        // The same items in the same order, only in an ArrayList.
        return new ArrayList<ActivityManager.RunningServiceInfo>(super.getRunningServices(maxNum));
    }
}
