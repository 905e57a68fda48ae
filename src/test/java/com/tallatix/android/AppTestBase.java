package com.tallatix.android;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import bookserver.BookServer;

import com.tallatix.android.common.util.Preferences;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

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
        Preferences.putString("baseUrl", "http://127.0.0.1:" + server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    protected static void waitFor(BooleanSupplier condition) {
        for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("condition not met in time");
    }
}
