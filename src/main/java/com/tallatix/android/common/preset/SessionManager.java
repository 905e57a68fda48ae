package com.tallatix.android.common.preset;

import android.content.SharedPreferences;

import com.tallatix.android.common.db.SessionStore;
import com.tallatix.android.model.AccountInfo;

/**
 * 账号和会话管理: the account (with a backup copy) and the session cookie, kept in the "config"
 * preferences file.
 */
public final class SessionManager {

    public static final SessionManager INSTANCE = new SessionManager();

    private static final String SESSION = "session.base";
    private static final String ACCOUNT = "account.";
    private static final String BACKUP = "backup.";

    /** A session or account was saved in this process. */
    private volatile boolean initialized;

    private SessionManager() {
    }

    private static SharedPreferences prefs() {
        return PresetStore.getInstance().prefs();
    }

    /** The stored account; an empty one when none is stored. */
    public AccountInfo getAccountInfo() {
        return readAccount(ACCOUNT);
    }

    /** The backup copy of the account, or null. */
    public AccountInfo getBackupAccount() {
        // putString with a null username removes that key, so such a backup is reported as absent.
        if (!prefs().contains(BACKUP + "username")) {
            return null;
        }
        return readAccount(BACKUP);
    }

    /** Stores the account and its backup copy. */
    public void saveAccountInfo(AccountInfo info) {
        writeAccount(ACCOUNT, info);
        // Both copies come from the same info. clearSession touches neither of them.
        writeAccount(BACKUP, info);
        // Set once the writes are queued, not when they reach the disk.
        initialized = true;
    }

    /** The stored value, or "". */
    public String getValue(String key) {
        return prefs().getString(key, "");
    }

    /** Stores the session cookie, and its copy under the setting "sessionKey". */
    public void saveSession(String session) {
        // The same value goes under both keys, and clearSession removes both.
        prefs().edit().putString(SESSION, session).putString("sessionKey", session).apply();
        initialized = true;
    }

    public Session getSession() {
        return new Session(getValue(SESSION));
    }

    public boolean hasSession() {
        // An empty stored value counts as no session.
        return getValue(SESSION).length() != 0;
    }

    public boolean isInitialized() {
        // Covers this process only; values saved in an earlier run leave it false.
        return initialized;
    }

    /** An account name is stored, so the app logs in rather than registering. */
    public boolean isLoggedIn() {
        String username = getAccountInfo().getUsername();
        // Both empty and null mean not logged in.
        return username != null && username.length() != 0;
    }

    /** The bound weibo account; its token is "" when none is bound. */
    public static WeiboAccount getWeiboAccount() {
        // Reads the key that SessionStore writes.
        return new WeiboAccount(prefs().getString(SessionStore.WEIBO_TOKEN, ""));
    }

    /** Drops the session and keeps the account. */
    public void clearSession() {
        prefs().edit().remove(SESSION).remove("sessionKey").apply();
        initialized = false;
    }

    private static AccountInfo readAccount(String prefix) {
        SharedPreferences p = prefs();
        AccountInfo info = new AccountInfo();
        // Missing keys read as "".
        info.setUsername(p.getString(prefix + "username", ""));
        info.setPassword(p.getString(prefix + "password", ""));
        info.setNickname(p.getString(prefix + "nickname", ""));
        info.setAccountUrl(p.getString(prefix + "accountUrl", ""));
        return info;
    }

    private static void writeAccount(String prefix, AccountInfo info) {
        // One edit, so the four fields are applied together.
        prefs().edit()
                .putString(prefix + "username", info.getUsername())
                .putString(prefix + "password", info.getPassword())
                .putString(prefix + "nickname", info.getNickname())
                .putString(prefix + "accountUrl", info.getAccountUrl())
                .apply();
    }

    /** The session of the logged-in account. */
    public static final class Session {

        private String key;

        Session(String key) {
            this.key = key;
        }

        /** The stored session string. */
        public String getKey() {
            return key;
        }
    }

    /** The weibo account bound for sharing. */
    public static final class WeiboAccount {

        private String accessToken;

        WeiboAccount(String accessToken) {
            this.accessToken = accessToken;
        }

        public String getAccessToken() {
            return accessToken;
        }
    }
}
