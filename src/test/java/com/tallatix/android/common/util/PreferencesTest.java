/*
 * Checks what Preferences returns for missing keys, that night mode settings survive a save and
 * load, and how SessionManager's account, backup, session and initialized state change. These
 * changes come from saveAccountInfo, saveSession and clearSession, in that order.
 */
package com.tallatix.android.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.tallatix.android.common.db.StoresTest;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.model.AccountInfo;
import com.tallatix.android.model.NightModeSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The settings' defaults and round trips, and SessionManager's account, backup and session rules. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {

    @Test
    public void missingSettingsGiveTheirDefaults() {
        assertEquals("", Preferences.getString("loadingLogoUrl"));
        assertEquals(0, Preferences.getInt("appLightKey"));
        assertEquals("http://127.0.0.1:8080", AppUtil.getBaseUrl());
        Preferences.putString("baseUrl", "http://127.0.0.1:9/");
        assertEquals("http://127.0.0.1:9", AppUtil.getBaseUrl());
    }

    @Test
    public void nightModeSettingsAreSavedAndLoadedBack() throws Exception {
        // With nothing saved, the loaded settings equal a freshly built NightModeSettings, field
        // by field.
        StoresTest.assertSameFields(new NightModeSettings(), Preferences.getNightModeSettings(),
                NightModeSettings.class);
        NightModeSettings s = new NightModeSettings();
        // fill makes every field differ from its default, so any field that is not saved or loaded
        // would fail the comparison.
        StoresTest.fill(s, NightModeSettings.class, 1000);
        Preferences.saveSettings(s);
        StoresTest.assertSameFields(s, Preferences.getNightModeSettings(), NightModeSettings.class);
    }

    @Test
    public void accountBackupAndSessionRules() {
        SessionManager sm = SessionManager.INSTANCE;
        assertNull(sm.getBackupAccount());
        assertFalse(sm.isLoggedIn());
        assertFalse(sm.hasSession());

        AccountInfo info = new AccountInfo();
        info.setUsername("u1");
        info.setPassword("p1");
        // Saving the account both logs the user in and keeps a backup copy, including the
        // password.
        sm.saveAccountInfo(info);
        assertTrue(sm.isLoggedIn());
        assertEquals("p1", sm.getBackupAccount().getPassword());

        sm.saveSession("sid=1");
        assertTrue(sm.hasSession());
        assertEquals("sid=1", sm.getSession().getKey());
        // The session key is also written to preferences under "sessionKey", and isInitialized
        // then reports true.
        assertEquals("sid=1", Preferences.getString("sessionKey", ""));
        assertTrue(sm.isInitialized());

        // clearSession drops the session and the stored key and resets isInitialized, but keeps
        // the account.
        sm.clearSession();
        assertFalse(sm.hasSession());
        assertEquals("", Preferences.getString("sessionKey"));
        assertFalse(sm.isInitialized());
        assertEquals("u1", sm.getAccountInfo().getUsername());
    }
}
