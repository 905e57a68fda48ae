package com.tallatix.android.common.util;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.LoadingActivity;

/**
 * Helpers of the app: server address, storage, toasts, screen, brightness, time and intents.
 */
public final class AppUtil {

	/** The server address used when the setting "baseUrl" is not set. */
	private static final String DEFAULT_BASE_URL = "http://127.0.0.1:8080";

	private AppUtil() {
	}

	/**
	 * The server address, the setting "baseUrl" without a trailing '/'.
	 */
	public static String getBaseUrl() {
		String url = Preferences.getString("baseUrl", DEFAULT_BASE_URL);
		while (url.endsWith("/")) {
			url = url.substring(0, url.length() - 1);
		}
		return url;
	}

	/**
	 * Makes a URL from the server absolute: a relative path is put after the server address.
	 */
	public static String formatUrl(String s) {
		String url = s.trim();
		// Empty input and full http or https URLs come back unchanged, only trimmed.
		if (url.length() == 0 || url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		// Example: "books/1" and "/books/1" both give the base address + "/books/1".
		return getBaseUrl() + (url.startsWith("/") ? url : "/" + url);
	}

	/**
	 * A file name made from a URL: the scheme dropped, every other unsafe character made '_'.
	 */
	public static String toFileName(String url) {
		return url.replaceFirst("^[A-Za-z][A-Za-z0-9+.-]*://", "").replaceAll("[^A-Za-z0-9._-]", "_");
	}

	/** The external storage is mounted. */
	public static boolean useExternalStorage() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	/** The root every file of the app is saved under. */
	public static String getStoragePath() {
		// externalRoot has no trailing '/' while internalRoot has one; the folder constants begin
		// with '/'.
		return useExternalStorage() ? AppPaths.externalRoot : AppPaths.internalRoot;
	}

	/**
	 * The folder of a book's chapter files below the storage root, the one ApiService.hasBookFile
	 * looks in.
	 */
	public static String getBookDir(String bookId) {
		// On internal storage the books sit under "/reader/books/" instead of bookDir. The result
		// always ends with '/'.
		return (useExternalStorage() ? AppPaths.bookDir : "/reader/books/") + bookId + "/";
	}

	/** The free bytes of the file system holding path. */
	public static long getAvailableSize(String path) {
		// getUsableSpace returns 0 when the path names no partition, e.g. a path that does not
		// exist.
		return new File(path).getUsableSpace();
	}

	/**
	 * Shows a toast; from a worker thread it is posted to the main thread.
	 */
	public static void showToast(String text, boolean longTime) {
		// A toast needs a Looper thread. Off the main thread the call is posted, and ToastRunnable
		// calls back in from the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(ApplicationData.instance, text, longTime ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new ToastRunnable(text, longTime));
		}
	}

	public static void showToast(int resId, boolean longTime) {
		showToast(getString(resId), longTime);
	}

	public static void showToast(int resId) {
		showToast(resId, false);
	}

	public static String getString(int resId) {
		return ApplicationData.instance.getString(resId);
	}

	/**
	 * A drawable showing ids[1] when pressed and ids[0] otherwise.
	 */
	public static Drawable createStateDrawable(Context context, int[] ids) {
		StateListDrawable drawable = new StateListDrawable();
		// The pressed entry is added first because StateListDrawable picks the first match, and
		// the empty set matches every state.
		drawable.addState(new int[] { android.R.attr.state_pressed }, context.getResources().getDrawable(ids[1]));
		drawable.addState(new int[0], context.getResources().getDrawable(ids[0]));
		return drawable;
	}

	public static int getScreenWidth() {
		return ApplicationData.instance.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight() {
		return ApplicationData.instance.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dipToPx(float dp) {
		// Rounds to the nearest pixel: 1 dp at density 1.5 gives 1.5 + 0.5 = 2 px.
		return (int) (dp * ApplicationData.instance.getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Sets the window brightness of the activity, value 5..100.
	 */
	public static void setBrightness(Activity activity, int value) {
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		// screenBrightness runs from 0 to 1, so 50 gives 0.5.
		lp.screenBrightness = value / 100f;
		activity.getWindow().setAttributes(lp);
	}

	/**
	 * Sets the app night brightness when the app night mode is on, else the system brightness.
	 */
	public static void applyBrightness(Activity activity) {
		if (Preferences.getBoolean("isOpenAppNightKey", Preferences.DEFAULT_APP_NIGHT)) {
			setBrightness(activity, Preferences.getInt("appLightKey"));
		} else {
			setBrightness(activity, getSystemBrightness(activity));
		}
	}

	/**
	 * The system brightness on the scale 5..100.
	 */
	public static int getSystemBrightness(Activity activity) {
		// The system value is 0..255, and 128 when unset. 128 gives 128*100/255 = 50 by integer
		// division. 0..12 give under 5 and are raised to 5.
		int value = Settings.System.getInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 128) * 100 / 255;
		return Math.max(value, 5);
	}

	public static long getCurrentTime() {
		return System.currentTimeMillis();
	}

	/** Now as yyyy-MM-dd HH:mm:ss. */
	public static String getCurrentDateTime() {
		// A new SimpleDateFormat on each call, so no instance is shared between threads. The
		// default locale and time zone apply.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** The versionName of the app. */
	public static String getAppVersion() {
		try {
			Context context = ApplicationData.instance;
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			// An empty version means the own package was not found.
			return "";
		}
	}

	/** This build holds a single book. */
	public static boolean isSingleBook() {
		// Fixed for this build; callers branch on it.
		return true;
	}

	/** This build has push. */
	public static boolean isPushAvailable() {
		return true;
	}

	/** The local time is in the allowed push window, 08:00 to 22:00. */
	public static boolean isInPushCloseTime() {
		// Hours 8 through 21 count, so 21:59 is inside and 22:00 is not.
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour >= 8 && hour < 22;
	}

	/** Only a logged-in account has a shelf on the server. */
	public static boolean needsSync() {
		return SessionManager.INSTANCE.isLoggedIn();
	}

	/** Traces the activity life cycle. */
	public static void trackActivity(Activity activity) {
		Log.d("AppUtil", activity.getClass().getName());
	}

	/** The user is asked before the launcher shortcut is made. */
	public static boolean shouldShowShortcutDialog() {
		return true;
	}

	/**
	 * Asks the launcher for a shortcut that starts the app.
	 */
	public static void createShortcut(Activity activity, Context context) {
		Intent launch = new Intent(Intent.ACTION_MAIN);
		launch.addCategory(Intent.CATEGORY_LAUNCHER);
		launch.setClass(context, LoadingActivity.class);
		Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
				Intent.ShortcutIconResource.fromContext(context, context.getApplicationInfo().icon));
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, launch);
		// Asks the launcher not to add a second shortcut of the same name.
		shortcut.putExtra("duplicate", false);
		activity.sendBroadcast(shortcut);
	}

	/**
	 * Clears the transient data: the pending books, the download states, the key and the cache
	 * folder. Settings and databases stay.
	 */
	public static void clearAppData(Context context) {
		// Only in-memory state and the entries of the cache folder go; the cache folder itself
		// stays.
		ApplicationData.instance.pendingBooks.clear();
		ApplicationData.instance.downloadStates.clear();
		ApplicationData.tdcnKey = null;
		// listFiles returns null when the folder cannot be listed.
		File[] files = context.getCacheDir().listFiles();
		if (files != null) {
			for (int i = 0; i < files.length; i++) {
				FileUtil.delete(files[i].getPath());
			}
		}
	}

	public static void callPhone(Activity activity, String number) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	public static void openUrl(Activity activity, String url) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}

	public static void shareText(Activity activity, String title, String text) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, title));
	}

	public static void hideKeyboard(Activity activity) {
		View view = activity.getCurrentFocus();
		// With nothing focused, the decor view's token is used, so the keyboard is still hidden.
		if (view == null) {
			view = activity.getWindow().getDecorView();
		}
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/** Collapses repeated '/' in a path. */
	public static String normalizePath(String p) {
		// Example: "/a//b///c" gives "/a/b/c"; a leading "//" also becomes "/".
		return p.replaceAll("/+", "/");
	}

	/** Shows a toast on the main thread. */
	private static final class ToastRunnable implements Runnable {

		private String text;

		private boolean longTime;

		ToastRunnable(String text, boolean longTime) {
			this.text = text;
			this.longTime = longTime;
		}

		@Override
		public final void run() {
			// This runs on the main thread, so showToast takes its direct branch.
			showToast(text, longTime);
		}
	}

}
