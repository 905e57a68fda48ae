package com.tallatix.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;

import bookserver.BookServer;

import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.model.AccountInfo;

import java.io.File;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * Base of the app's tests: each test runs against its own server stand-in on a free port, which the
 * "baseUrl" setting points at. Tasks work on their own threads and answer through the main looper,
 * so a test waits for what it expects while the looper runs.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {ShadowSdkSandboxActivityAuthority.class, ShadowDeviceActivityManager.class})
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTestBase {

    protected BookServer server;

    @Before
    public void startServer() {
        server = new BookServer(new File("stubs/bookserver/data"));
        // Port 0 gives each test a free port; the setting is in place before the test body runs.
        Preferences.putString("baseUrl", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        // Real time bounds the wait, since worker threads need real time to answer.
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            // The looper runs before each check, so a condition that already holds still gets one
            // idle.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                // The sleep gives worker threads time between idles.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }

    /** Stores an account as a sign-in does, without a session. */
    protected static void saveAccount(String user, String password) {
        AccountInfo a = new AccountInfo();
        a.setUsername(user);
        a.setPassword(password);
        SessionManager.INSTANCE.saveAccountInfo(a);
    }

    private static List<View> windows() {
        return ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews");
    }

    /** The shown view with this id in the top-most window that has one (popups and dialogs too). */
    protected static View find(int id) {
        // From the top window down; null when no shown view has the id.
        for (int i = windows().size() - 1; i >= 0; i--) {
            View v = windows().get(i).findViewById(id);
            if (v != null && v.isShown()) {
                return v;
            }
        }
        return null;
    }

    /** The shown popup whose content is a view of this class without id (a reader menu's round button is one). */
    protected static View popup(Class<?> type) {
        for (View v : windows()) {
            boolean shown = v.isShown();
            // Goes down through single-child layers until it reaches the class or a group with
            // more or fewer children.
            while (!type.isInstance(v) && v instanceof ViewGroup && ((ViewGroup) v).getChildCount() == 1) {
                v = ((ViewGroup) v).getChildAt(0);
            }
            // Shown is taken from the window root; the first match in window order, bottom first,
            // is answered.
            if (shown && type.isInstance(v) && v.getId() == View.NO_ID) {
                return v;
            }
        }
        return null;
    }
}
