package com.tallatix.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.Service;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Process;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.webkit.WebView;
import android.widget.Checkable;
import android.widget.EditText;
import android.widget.TextView;

import bookserver.BookServer;

import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.view.LoadingActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.TempDirectory;

/**
 * Runs the server stand-in and the app from its launcher activity under Robolectric, as its host would:
 * it starts the activities and services the app asks for, ends the ones it finishes, and hands taps,
 * text and keys to the top window. Commands, one a line on standard input:
 * tap TEXT|ID|X,Y, type FIELD TEXT (FIELD: id, hint or text), back, menu, wait MS, screen, png FILE, start, quit.
 * After each command the main looper runs until the app is idle and the top window's texts are printed.
 * When the app kills its own process, its windows and services end; start starts it again in a new
 * process from its launcher icon, with the files it left.
 */
public class AppLauncher {

    /**
     * The server runs once for all starts of the app. Port 0 lets it take a free port, and the
     * port it returns reaches every session's sandbox through a system property.
     */
    public static void main(String[] args) {
        BookServer server = new BookServer(new File("stubs/bookserver/data"));
        System.setProperty("launcher.baseUrl", "http://127.0.0.1:" + server.start(0));
        boolean ok = true;
        do {
            // The session sets this only when asked to start an app that has ended, so a quit or
            // the end of input stops the loop.
            System.clearProperty("launcher.start");
            Result result = JUnitCore.runClasses(Session.class);
            for (Failure f : result.getFailures()) {
                System.out.println(f.getTrace());
            }
            // Once any start has failed, the exit code stays 1.
            ok &= result.wasSuccessful();
        } while (System.getProperty("launcher.start") != null);
        server.stop();
        System.exit(ok ? 0 : 1);
    }

    /** Each start of the app runs in a new sandbox, as a phone gives it a new process. */
    public static class NewProcess extends RobolectricTestRunner {
        /**
         * Counts the runners built; each runClasses call builds one, so this numbers the starts.
         */
        private static int starts;

        public NewProcess(Class<?> testClass) throws InitializationError {
            super(testClass);
            starts++;
        }

        @Override
        protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
            // A class name unique to this start makes its class-loader configuration differ from
            // every earlier one, so Robolectric builds a new sandbox instead of reusing the cached
            // one.
            return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                    .doNotAcquireClass("launcher.Start" + starts).build();
        }
    }

    @RunWith(NewProcess.class)
    @Config(shadows = {ShadowSdkSandboxActivityAuthority.class, ShadowDeviceActivityManager.class})
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {
        // Writes straight to descriptor 1 in UTF-8 and flushes each line, whatever System.out is
        // set to, so the Chinese texts of the screen come out whole.
        private final PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        private final List<ActivityController<?>> stack = new ArrayList<>();
        private final Map<String, ServiceController<?>> services = new HashMap<>();
        // toasts counts the toasts already printed; startId grows with every start sent to a
        // service.
        private int toasts, startId;
        /** Whether the app has killed its own process. */
        private boolean ended;

        @Test
        public void run() throws Exception {
            // The app's files from its last run, which a phone keeps between starts.
            String saved = System.getProperty("launcher.saved");
            if (saved != null) {
                // Copied before the launcher activity starts, so the app finds its files from the
                // first line it runs.
                copy(Paths.get(saved), RuntimeEnvironment.getTempDirectory().getBasePath());
            }
            // Set on every start, also over preferences restored from the last run.
            Preferences.putString("baseUrl", System.getProperty("launcher.baseUrl"));
            ShadowAlarmManager.setAutoSchedule(true);
            // Started with the launcher intent, as the launcher icon starts it; setup runs it
            // through resume.
            stack.add(Robolectric.buildActivity(LoadingActivity.class,
                    new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup());
            // A first start settles before its first screen; a restart prints its splash before
            // settling.
            String line = "screen";
            if (saved != null) {
                // A start from the launcher icon shows its splash at once.
                screen();
                line = readLine();
            }
            // The end of input ends the session as quit does.
            for (; line != null && !line.trim().equals("quit"); line = readLine()) {
                // Only the first space splits, so the argument may hold spaces.
                String[] c = line.trim().split(" ", 2);
                String arg = c.length > 1 ? c[1].trim() : "";
                try {
                    switch (c[0]) {
                        case "tap": tap(arg); break;
                        case "type":
                            String[] f = arg.split(" ", 2);
                            View field = find(f[0]);
                            field.requestFocus();
                            ((TextView) field).setText(f.length > 1 ? f[1] : "");
                            break;
                        case "back": key(KeyEvent.KEYCODE_BACK); break;
                        case "menu": key(KeyEvent.KEYCODE_MENU); break;
                        // For example, wait 50 runs three steps (50, 30, 10), so it lasts 60 ms;
                        // zero or less runs none.
                        case "wait": for (long t = Long.parseLong(arg); t > 0; t -= 20) step(); break;
                        case "png": png(arg); break;
                        case "start":
                            if (ended) {
                                System.setProperty("launcher.start", "true");
                                // Ends this session only; main sees the property and runs the
                                // session again in a new sandbox.
                                return;
                            }
                            out.println("(the app is running)");
                            break;
                        case "screen": case "": break;
                        default: out.println("commands: tap TEXT|ID|X,Y, type FIELD TEXT, back, menu, wait MS, screen, png FILE, start, quit");
                    }
                    // The app settles after every command, also an unknown one.
                    settle();
                } catch (Throwable e) {
                    e.printStackTrace(out);
                }
                screen();
            }
        }

        /** A line of standard input, read without reading ahead, so that the next start gets the rest. */
        private static String readLine() throws Exception {
            // A buffered reader would take bytes meant for the next session. A last line without a
            // newline still counts, and a trailing carriage return is removed by the caller's
            // trim.
            ByteArrayOutputStream line = new ByteArrayOutputStream();
            int b;
            while ((b = System.in.read()) != -1 && b != '\n') {
                line.write(b);
            }
            return b == -1 && line.size() == 0 ? null : line.toString(StandardCharsets.UTF_8);
        }

        /** Copies a folder's files into another, keeping their places below it. */
        private static void copy(Path from, Path to) throws Exception {
            // The walk visits each folder before its files, so the folder exists before a file is
            // copied into it.
            try (Stream<Path> files = Files.walk(from)) {
                for (Path f : (Iterable<Path>) files::iterator) {
                    // Resolving the relative path as a string lets the two folders lie on
                    // different file systems.
                    Path t = to.resolve(from.relativize(f).toString());
                    if (Files.isDirectory(f)) {
                        Files.createDirectories(t);
                    } else {
                        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        }

        /** 20 ms of real and looper time, then the host's part. */
        private boolean step() throws Exception {
            // Real time lets the app's worker threads, such as network requests, move on between
            // looper steps.
            Thread.sleep(20);
            if (ended) {
                return false;
            }
            ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            // This is checked after the looper has run, since the kill happens there.
            if (ShadowProcess.wasKilled(Process.myPid())) {
                // As on a phone: the process ends with its windows and services, and its files stay.
                ended = true;
                // A temp folder made here, outside this session's own, keeps the files for the
                // next start.
                Path saved = new TempDirectory("app").getBasePath();
                copy(RuntimeEnvironment.getTempDirectory().getBasePath(), saved);
                System.setProperty("launcher.saved", saved.toString());
                out.println("(the app ended)");
                return true;
            }
            boolean changed = false;
            Intent i;
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                changed = true;
                // An intent without a component is only reported; nothing in the app is started
                // for it.
                if (i.getComponent() == null) {
                    out.println("(outside the app) " + i);
                    continue;
                }
                ActivityController<?> below = stack.isEmpty() ? null : stack.get(stack.size() - 1);
                // Follows the platform's order: the one below pauses, the new one runs through
                // resume, then the one below stops.
                if (below != null) below.pause();
                stack.add(Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup());
                if (below != null) below.stop();
            }
            // The stack is walked from the top down, so removing an entry skips none.
            for (int k = stack.size() - 1; k >= 0; k--) {
                ActivityController<?> a = stack.get(k);
                if (!a.get().isFinishing()) continue;
                changed = true;
                boolean top = k == stack.size() - 1;
                stack.remove(k);
                // Only the top activity is on screen. It pauses, the one below restarts and
                // resumes, then it stops. A finishing activity below the top is only destroyed.
                if (top) {
                    a.pause();
                    if (!stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
                    a.stop();
                }
                a.destroy();
            }
            while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
                changed = true;
                String name = i.getComponent().getClassName();
                // A service is created once per class; later starts only send another start
                // command with the next id.
                if (!services.containsKey(name)) {
                    services.put(name, Robolectric.buildService(Class.forName(name).asSubclass(Service.class), i).create());
                }
                services.get(name).startCommand(0, ++startId);
            }
            return changed;
        }

        /** Runs until 300 ms pass with nothing due, no task soon and no progress dialog (20 s at most). */
        private void settle() throws Exception {
            // 15 quiet steps of 20 ms make the 300 ms; 1000 steps cap it at 20 s.
            for (int quiet = 0, n = 0; quiet < 15 && n < 1000 && !ended; n++) {
                boolean busy = step();
                ShadowLooper looper = ShadowLooper.shadowMainLooper();
                long ahead = looper.getNextScheduledTaskTime().toMillis() - SystemClock.uptimeMillis();
                // A task due 100 to 1500 ms ahead keeps it busy; tasks further off, such as long
                // timers, do not.
                busy |= !looper.isIdle() || (ahead >= 100 && ahead <= 1500);
                for (View v : windows()) busy |= callback(v) instanceof ProgressDialog;
                quiet = busy ? 0 : quiet + 1;
            }
        }

        /** The shown windows of the top activity (and of no activity), bottom first. */
        private List<View> windows() {
            Activity top = stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
            List<View> shown = new ArrayList<>();
            // Once the process has ended, no window is shown.
            if (ended) {
                return shown;
            }
            // The list is copied, since dismissing a window while it is in use would change it.
            for (View v : new ArrayList<View>(ReflectionHelpers.getField(WindowManagerGlobal.getInstance(), "mViews"))) {
                Object cb = callback(v);
                Context c = cb instanceof Dialog ? ((Dialog) cb).getContext() : cb instanceof Activity ? (Activity) cb : v.getContext();
                while (!(c instanceof Activity) && c instanceof ContextWrapper) c = ((ContextWrapper) c).getBaseContext();
                // Windows of activities below the top are left out.
                if (v.isShown() && (c == top || !(c instanceof Activity))) shown.add(v);
            }
            // An activity's own window lies under its dialogs, even those shown from onCreate, before it.
            shown.sort(Comparator.comparing(v -> ((WindowManager.LayoutParams) v.getLayoutParams()).type
                    != WindowManager.LayoutParams.TYPE_BASE_APPLICATION));
            return shown;
        }

        /** The activity or dialog behind a window, or the view itself for a popup. */
        private Object callback(View root) {
            // A popup's root has no mWindow field; the lookup throws and the view itself stands
            // for it.
            try {
                return ((Window) ReflectionHelpers.getField(root, "mWindow")).getCallback();
            } catch (RuntimeException e) {
                return root;
            }
        }

        /** The top activity or dialog window and the popups over it, bottom first. */
        private List<View> layers() {
            List<View> w = windows();
            int from = 0;
            // From the last activity or dialog window on; if there is none, every window is kept.
            for (int k = 0; k < w.size(); k++) if (!(callback(w.get(k)) instanceof View)) from = k;
            return w.subList(from, w.size());
        }

        /** Where a window lies on the screen. */
        private Rect frame(View root) {
            WindowManager.LayoutParams lp = (WindowManager.LayoutParams) root.getLayoutParams();
            DisplayMetrics d = root.getResources().getDisplayMetrics();
            Rect r = new Rect();
            // For example, a window 400 px wide centred on a 1080 px display gets left 340.
            Gravity.apply(lp.gravity, root.getWidth(), root.getHeight(), new Rect(0, 0, d.widthPixels, d.heightPixels), lp.x, lp.y, r);
            return r;
        }

        private void screen() {
            List<View> w = layers();
            if (w.isEmpty()) out.println("== (no window)");
            for (View v : w) {
                Object cb = callback(v);
                out.println("== " + (cb instanceof View ? "popup" : cb.getClass().getName()));
                print(v);
            }
            // Only the latest new toast is printed, once.
            if (ShadowToast.shownToastCount() > toasts) {
                toasts = ShadowToast.shownToastCount();
                out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            out.println("==");
        }

        private void print(View v) {
            if (!v.isShown()) return;
            String id = name(v);
            if (v instanceof TextView) {
                CharSequence t = ((TextView) v).getText();
                // An empty field shows its hint in parentheses, "(null)" when it has none.
                if (t.length() == 0 && v instanceof EditText) t = "(" + ((EditText) v).getHint() + ")";
                String mark = v instanceof Checkable ? (((Checkable) v).isChecked() ? "[x] " : "[ ] ") : "";
                // Texts that are empty and not clickable are left out.
                if (t.length() > 0 || v.isClickable()) out.println("  " + mark + t + (id != null ? "  #" + id : ""));
            } else if (v instanceof WebView) {
                out.println("  web: " + ((WebView) v).getUrl());
            } else if (v.isClickable() && id != null) {
                out.println("  #" + id);
            }
            // Children of a hidden view are never printed, since the check at the top ends the
            // call.
            if (v instanceof ViewGroup) {
                for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) print(((ViewGroup) v).getChildAt(k));
            }
        }

        private String name(View v) {
            try {
                // Ids of 0 or less, and ids with no resource entry, have no name.
                return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
            } catch (RuntimeException e) {
                return null;
            }
        }

        private void collect(View v, List<View> all) {
            if (!v.isShown()) return;
            all.add(v);
            if (v instanceof ViewGroup) {
                for (int k = 0; k < ((ViewGroup) v).getChildCount(); k++) collect(((ViewGroup) v).getChildAt(k), all);
            }
        }

        /** By text or hint, then by id name (with or without '#'), then by part of the text; top layer first. */
        private View find(String arg) {
            List<View> all = new ArrayList<>();
            List<View> w = layers();
            // Views of the top layer come first. Each pass still covers all layers, so an exact
            // match below beats a part match on top.
            for (int k = w.size() - 1; k >= 0; k--) collect(w.get(k), all);
            for (View v : all) {
                // Text is compared trimmed; the hint is compared as it stands.
                if (v instanceof TextView && (((TextView) v).getText().toString().trim().equals(arg)
                        || arg.equals(String.valueOf(((TextView) v).getHint())))) return v;
            }
            for (View v : all) if (arg.replaceFirst("^#", "").equals(name(v))) return v;
            for (View v : all) if (v instanceof TextView && ((TextView) v).getText().toString().contains(arg)) return v;
            throw new IllegalArgumentException("no view: " + arg);
        }

        /**
         * A touch down and up at the middle of the view, or at X,Y on the screen. Like the input dispatcher,
         * it goes to the top touchable window that holds the point or is touch modal.
         */
        private void tap(String arg) {
            float x, y;
            if (arg.matches("\\d+,\\d+")) {
                x = Float.parseFloat(arg.split(",")[0]);
                y = Float.parseFloat(arg.split(",")[1]);
            } else {
                View v = find(arg);
                int[] at = new int[2];
                v.getLocationInWindow(at);
                Rect f = frame(v.getRootView());
                // The middle of the view, in screen coordinates.
                x = f.left + at[0] + v.getWidth() / 2f;
                y = f.top + at[1] + v.getHeight() / 2f;
            }
            List<View> w = windows();
            for (int k = w.size() - 1; k >= 0; k--) {
                int flags = ((WindowManager.LayoutParams) w.get(k).getLayoutParams()).flags;
                Rect f = frame(w.get(k));
                // && binds tighter than ||. An untouchable window is always skipped. One that is
                // not touch modal is skipped only when the point lies outside it, so a modal
                // window takes taps outside itself.
                if ((flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE) != 0
                        || (flags & (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE)) != 0
                        && !f.contains((int) x, (int) y)) continue;
                long t = SystemClock.uptimeMillis();
                // Both events share one down time; the release comes 50 ms later, at the window's
                // own coordinates.
                w.get(k).dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x - f.left, y - f.top, 0));
                w.get(k).dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - f.left, y - f.top, 0));
                // Only one window gets the tap; if none takes it, nothing happens.
                return;
            }
        }

        /** Keys go to the top focusable window; the release only to the window that got the press. */
        private void key(int code) {
            List<View> w = windows();
            View root = null;
            for (View v : w) {
                // The last focusable window in bottom-first order, which is the top one.
                if ((((WindowManager.LayoutParams) v.getLayoutParams()).flags & WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) root = v;
            }
            if (root == null) throw new IllegalStateException("no window");
            root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
            // The press may close its window (back on a dialog); the release then goes to no
            // window at all.
            if (root.isAttachedToWindow()) root.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        }

        /** The top activity's window and the windows over it, drawn in order. */
        private void png(String file) throws Exception {
            List<View> w = windows();
            int from = 0;
            // Drawing starts at the top activity's window, so the windows below it are left out.
            for (int k = 0; k < w.size(); k++) if (callback(w.get(k)) instanceof Activity) from = k;
            DisplayMetrics d = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
            Bitmap bmp = Bitmap.createBitmap(d.widthPixels, d.heightPixels, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            for (View v : w.subList(from, w.size())) {
                WindowManager.LayoutParams lp = (WindowManager.LayoutParams) v.getLayoutParams();
                // For example, a dimAmount of 0.6 darkens what is below with alpha 153.
                if ((lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) canvas.drawColor(Color.argb((int) (lp.dimAmount * 255), 0, 0, 0));
                Rect at = frame(v);
                canvas.save();
                canvas.translate(at.left, at.top);
                v.draw(canvas);
                canvas.restore();
            }
            try (FileOutputStream f = new FileOutputStream(file)) {
                // PNG is lossless; the quality value does not change it.
                bmp.compress(Bitmap.CompressFormat.PNG, 100, f);
            }
            out.println("saved " + file);
        }
    }
}
