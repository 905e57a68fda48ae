package com.tallatix.android.common.db;

import com.tallatix.android.common.preset.PresetStore;

/**
 * The weibo access token of the bound account, kept as "weibo.token" in the "config" preferences.
 */
public class SessionStore {

    public static final String WEIBO_TOKEN = "weibo.token";

    /**
     * Stores the token the weibo authorisation returned.
     */
    public static void setWeiboToken(String token) {
        // apply() queues the write. The token can be read at once but may not be on disk yet.
        PresetStore.getInstance().prefs().edit().putString(WEIBO_TOKEN, token).apply();
    }

    /**
     * Drops the token, which the server no longer accepts. The argument is a label only.
     */
    public void clearSession(String label) {
        // Only the weibo token is removed; the session and account keys stay.
        PresetStore.getInstance().prefs().edit().remove(WEIBO_TOKEN).apply();
    }

}
