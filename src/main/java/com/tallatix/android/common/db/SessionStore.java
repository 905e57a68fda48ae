package com.tallatix.android.common.db;

import com.tallatix.android.common.preset.PresetStore;

/**
 * The weibo access token of the bound account, kept as "weibo.token" in the "config" preferences.
 */
public class SessionStore {

    private static final String WEIBO_TOKEN = "weibo.token";

    /**
     * Stores the token the weibo authorisation returned.
     */
    public static void setWeiboToken(String token) {
        try {
            PresetStore.getInstance().prefs().edit().putString(WEIBO_TOKEN, token).apply();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops the token, which the server no longer accepts. The argument is a label only.
     */
    public void clearSession(String label) {
        try {
            PresetStore.getInstance().prefs().edit().remove(WEIBO_TOKEN).apply();
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
