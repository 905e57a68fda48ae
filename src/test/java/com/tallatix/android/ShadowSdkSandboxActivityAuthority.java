package com.tallatix.android;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Under Robolectric (SDK 35) LocalActivityManager.startActivity asks this class, which needs a system
 * service Robolectric lacks; no intent of this app is a sandbox activity intent.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {

    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        // Always false, so LocalActivityManager starts every intent as a plain activity.
        return false;
    }
}
