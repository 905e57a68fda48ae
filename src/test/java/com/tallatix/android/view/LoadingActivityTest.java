/*
 * Drives LoadingActivity, the splash screen, under Robolectric from its first start to its
 * hand-over to TDGroupActivity. Each test seeds Preferences before it builds the splash, because
 * the stored version name, the shortcut flag and the saved account decide whether the splash
 * registers, signs in or asks about the shortcut. next() waits for the splash to finish and checks
 * that the intent it started names the main screen; tests then build that screen from the intent
 * to see what it does. Dialogs are found by a view id they contain, and every shown dialog is
 * dismissed after each test.
 */
package com.tallatix.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.TextView;

import com.tallatix.android.AppTestBase;
import com.tallatix.android.common.preset.PresetDataLoader;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.model.AccountInfo;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.bookshelf.BookShelfTabActivity;
import com.tallatix.android.view.readbook.MyBookActivity;

import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The start: splash, registration or sign-in, the main screen, deep links, the shortcut question. */
public class LoadingActivityTest extends AppTestBase {

    /**
     * Class name that every hand-over intent must carry; next() compares each one against it.
     */
    private static final String MAIN = TDGroupActivity.class.getName();

    /**
     * Robolectric's shown-dialog list can hold dialogs from the whole run, so dismissing them here
     * stops shown() from matching a dialog left open by an earlier test.
     */
    @After
    public void closeDialogs() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            d.dismiss();
        }
    }

    /**
     * Returns the first dialog that is still showing and contains a view with this id, or null
     * when none does. The same call can therefore wait for a dialog or assert that it never
     * appeared.
     */
    static Dialog shown(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        return null;
    }

    /**
     * Throws if the dialog has no view with this id, or if that view is not a TextView.
     */
    static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static LoadingActivity splash(Intent i) {
        // setup() takes the activity through create, start and resume, so whatever the splash does
        // on start has run when this returns.
        return Robolectric.buildActivity(LoadingActivity.class, i).setup().get();
    }

    /** A returning user: this version ran before, the shortcut question was asked, the account is stored. */
    private static void returning(String user, String password) {
        // With the current version stored, the splash treats the start as a returning one, and the
        // true shortcut flag keeps the shortcut question away.
        Preferences.putString("versionName", AppUtil.getAppVersion());
        Preferences.putBoolean("isShortcut", true);
        saveAccount(user, password);
    }

    /** The screen the splash opens once it has finished itself. */
    private static Intent next(Activity splash) {
        // getNextStartedActivity removes the intent it returns from the shadow's queue, so a
        // second call reports the next start or null.
        waitFor(splash::isFinishing);
        Intent i = shadowOf(splash).getNextStartedActivity();
        assertEquals(MAIN, i.getComponent().getClassName());
        return i;
    }

    @Test
    public void firstRunRegistersAndWelcomesTheNewAccount() {
        // No version name is stored, so this is a first run; the shortcut flag is set only to keep
        // its question out of the way.
        Preferences.putBoolean("isShortcut", true);
        LoadingActivity splash = splash(new Intent(Intent.ACTION_MAIN));
        NotificationManager nm = (NotificationManager) splash.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is looked up by the id the splash posts it under; the ongoing flag
        // checked below keeps it from being swiped away.
        Notification n = shadowOf(nm).getNotification(100100100);
        assertEquals("返回单本阅读", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        assertTrue((n.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        TDGroupActivity main = Robolectric.buildActivity(TDGroupActivity.class, next(splash)).setup().get();
        // Registration stores the running version, which is what makes the next start a returning
        // one.
        assertEquals(AppUtil.getAppVersion(), Preferences.getString("versionName"));
        AccountInfo a = SessionManager.INSTANCE.getAccountInfo();
        assertTrue(a.getUsername().startsWith("u"));
        assertNotNull(shown(R.id.dialog_welcome_layout_tv_username));
        assertEquals("灯下小城", BookShelfTabActivity.instance.getListAdapter().getItem(0));
        // After registration the main screen starts nothing further, unlike a returning run, which
        // opens the book.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void returningRunSignsInWithTheStoredAccount() {
        PresetDataLoader.initPresetData();
        returning("reader", "reader123");
        LoadingActivity splash = splash(new Intent(Intent.ACTION_MAIN));
        // Right after setup nothing has started; the hand-over only happens once the main looper
        // has been idled for a second.
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TDGroupActivity main = Robolectric.buildActivity(TDGroupActivity.class, next(splash)).setup().get();
        assertTrue(SessionManager.INSTANCE.hasSession());
        assertEquals("reader", SessionManager.INSTANCE.getAccountInfo().getUsername());
        // A returning user gets no welcome dialog.
        assertNull(shown(R.id.dialog_welcome_layout_tv_username));
        // The single book opens at once (the reader's own tests cover it).
        Intent book = shadowOf(main).getNextStartedActivity();
        assertEquals(MyBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("1924", book.getStringExtra("bookId"));
    }

    @Test
    public void refusedSignInShowsTheServerMessage() {
        // The server refuses the wrong password, and the dialog shows the server's message word
        // for word.
        returning("reader", "wrong");
        LoadingActivity splash = splash(new Intent(Intent.ACTION_MAIN));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        waitFor(() -> shown(R.id.dialog_confirm_layout_tv_message) != null);
        Dialog d = shown(R.id.dialog_confirm_layout_tv_message);
        assertEquals("提示", text(d, R.id.dialog_confirm_layout_tv_title));
        assertEquals("用户名或密码错误", text(d, R.id.dialog_confirm_layout_tv_message));
        // Confirming closes the dialog but leaves the splash running, so the user stays there
        // instead of reaching the main screen.
        d.findViewById(R.id.dialog_confirm_layout_btn_positive).performClick();
        assertFalse(d.isShowing());
        assertFalse(splash.isFinishing());
    }

    @Test
    public void failedFirstRunOffersRetry() {
        Preferences.putBoolean("isShortcut", true);
        // A flag of the wrong type makes the preset import throw.
        Preferences.putString("isInitPresetData", "unreadable");
        LoadingActivity splash = splash(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> shown(R.id.dialog_confirm_layout_btn_positive) != null);
        Dialog d = shown(R.id.dialog_confirm_layout_btn_positive);
        assertEquals("注册失败，请检查网络后重试。", text(d, R.id.dialog_confirm_layout_tv_message));
        // A full BACK press, down then up, does not close the failure dialog; only its button
        // does.
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        d.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(d.isShowing());
        // Restoring a boolean flag lets the retried import succeed, so the retry leads on to the
        // main screen with a logged-in session.
        Preferences.putBoolean("isInitPresetData", false);
        d.findViewById(R.id.dialog_confirm_layout_btn_positive).performClick();
        assertFalse(d.isShowing());
        next(splash);
        assertTrue(SessionManager.INSTANCE.isLoggedIn());
    }

    @Test
    public void deepLinksOpenTheMainScreenAtOnce() {
        returning("reader", "reader123");
        // The link points at the configured server with the book's path appended.
        String url = AppUtil.getBaseUrl() + "/book/1924";
        // The custom action and its data pass through the splash unchanged, and the main screen
        // answers them by opening its in-app browser dialog on the same URL.
        Intent i = next(splash(new Intent("com.tallatix.android.OPEN_BROWSER", Uri.parse(url))));
        assertEquals("com.tallatix.android.OPEN_BROWSER", i.getAction());
        assertEquals(url, i.getDataString());
        Robolectric.buildActivity(TDGroupActivity.class, i).setup();
        waitFor(() -> shown(R.id.dialog_browser_layout_webview) != null);
        WebView web = shown(R.id.dialog_browser_layout_webview).findViewById(R.id.dialog_browser_layout_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // A second splash in the same test; the bookshelf action is forwarded in the same way.
        i = next(splash(new Intent("com.tallatix.android.OPEN_BOOKSHELF")));
        assertEquals("com.tallatix.android.OPEN_BOOKSHELF", i.getAction());
        // The launcher notification's intent carries data: the main screen opens plainly.
        i = next(splash(new Intent(Intent.ACTION_MAIN, Uri.parse("http://www.bookstore.example"))));
        assertNull(i.getAction());
        assertNull(i.getData());
    }

    @Test
    public void shortcutQuestionOnFirstStartOnly() {
        returning("reader", "reader123");
        // Only the shortcut flag is false, so apart from the question this start is a returning
        // one.
        Preferences.putBoolean("isShortcut", false);
        LoadingActivity splash = splash(new Intent(Intent.ACTION_MAIN));
        // The question dialog is already up when setup returns; its second button accepts it.
        Dialog d = shown(R.id.dialog_cutshort_layout_btn_2);
        d.findViewById(R.id.dialog_cutshort_layout_btn_2).performClick();
        assertFalse(d.isShowing());
        // get(0) is the first broadcast the application sent in this test, the launcher's install
        // request.
        Intent shortcut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
        assertEquals("单本阅读", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        next(splash);
        // With the question answered, a new splash starts without asking it.
        splash(new Intent(Intent.ACTION_MAIN));
        assertNull(shown(R.id.dialog_cutshort_layout_btn_2));
    }

    @Test
    public void payResultBroadcastToasts() {
        returning("reader", "reader123");
        TDGroupActivity main = Robolectric.buildActivity(TDGroupActivity.class).setup().get();
        // The receiver listens on the given prefix joined to the pay-result action, which is why
        // the broadcast action below starts with t1.
        main.registerPayReceiver("t1");
        main.sendBroadcast(new Intent("t1com.qihoopay.result").putExtra("pay_state", 7));
        // Idling the main looper lets the broadcast reach the receiver before the toast is read.
        ShadowLooper.idleMainLooper();
        assertEquals("未知错误", ShadowToast.getTextOfLatestToast());
        // This second state adds no toast: the count stays at the one toast from the first
        // broadcast.
        main.sendBroadcast(new Intent("t1com.qihoopay.result").putExtra("pay_state", 100));
        ShadowLooper.idleMainLooper();
        assertEquals(1, ShadowToast.shownToastCount());
    }
}
