package com.tallatix.android.common.preset;

import android.content.Context;
import android.content.SharedPreferences;

import com.tallatix.android.common.application.ApplicationData;

/**
 * Owns the "config" preferences file that Preferences, SessionManager and SessionStore use.
 */
public final class PresetStore {

    private static final PresetStore INSTANCE = new PresetStore();

    private PresetStore() {
    }

    public static PresetStore getInstance() {
        return INSTANCE;
    }

    /** The "config" preferences of the running application. */
    public SharedPreferences prefs() {
        // Looked up on each call, so it follows the current application instance.
        return ApplicationData.instance.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    /** Waits until every earlier apply() has reached the disk, before the process is killed. */
    public void clear() {
        // commit() on an empty edit blocks until the pending apply() writes are done.
        prefs().edit().commit();
    }
}
