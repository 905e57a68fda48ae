package com.tallatix.android.common.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.DatabaseUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.tallatix.android.AppTestBase;
import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.common.db.FavoriteDao;
import com.tallatix.android.common.db.FavoriteFolderDao;
import com.tallatix.android.common.preset.PresetHelper;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.model.AccountInfo;
import com.tallatix.android.model.CommentTarget;
import com.tallatix.android.model.FavoriteFolder;
import com.tallatix.android.model.UpdateInfo;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.LoadingActivity;
import com.tallatix.android.view.TDGroupActivity;
import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.dialog.ContentDialog;
import com.tallatix.android.view.reader.BookActivity;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account jobs: favourites, purchase and pay from the order page, page saving, the splash logo, updates, sign-in. */
public class AccountJobsTest extends AppTestBase {

    /**
     * Set by orderPage; browser and web are set by awaitBrowser, so these fields carry one test's
     * screen state between helper calls.
     */
    private BookActivity reader;
    private Dialog browser;
    private WebView web;

    /**
     * A bare activity brought through create, start and resume by setup; it only serves as a
     * context for requests, dialogs and launches.
     */
    private static Activity activity() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Fails after the base's 20-second limit if no toast with this text has shown.
     */
    private static void toast(String text) {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    /**
     * Waits only for the latest dialog to be a ConfirmDialog, then returns its message text.
     */
    private static String confirmText() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog);
        return ((ConfirmDialog) ShadowDialog.getLatestDialog()).getMessageView().getText().toString();
    }

    /**
     * The assignments inside the condition keep the latest dialog and its WebView. The wait ends
     * only once the dialog holds that WebView, so both fields are non-null afterwards.
     */
    private void awaitBrowser() {
        waitFor(() -> (browser = ShadowDialog.getLatestDialog()) != null
                && (web = browser.findViewById(R.id.dialog_browser_layout_webview)) != null);
    }

    /** The reader on the chapter for sale: its 149 answer shows the order page in the in-app browser. */
    private void orderPage() {
        // Robolectric records a launch without starting it, so the reader is built from the intent
        // this starter activity recorded.
        Activity start = activity();
        // Opens book 1924 at chapter index 5, the index the purchase tests later wait for the
        // reader to reach.
        SettingsDialogs.openBookActivity(start, "1924", 5, null, "", 0, -1, false);
        reader = Robolectric.buildActivity(BookActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        awaitBrowser();
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/order?"));
    }

    /** Taps the link of this text on the page shown, as the WebView does: its client first, else the page loads. */
    private void tap(String text) throws Exception {
        // The page is fetched again from the server by its URL and not read from the WebView. The
        // regex then takes the href of the anchor whose whole text is the argument.
        URL page = new URL(shadowOf(web).getLastLoadedUrl());
        Matcher m = Pattern.compile("href=\"([^\"]*)\">" + text + "<")
                .matcher(new String(page.openStream().readAllBytes(), StandardCharsets.UTF_8));
        assertTrue(text, m.find());
        // The HTML entity is undone before resolving against the page URL, so
        // href="buy?a=1&amp;b=2" becomes buy?a=1&b=2 beside the page.
        String url = new URL(page, m.group(1).replace("&amp;", "&")).toString();
        // A true answer means the app's client handled the link itself. Otherwise loading updates
        // getLastLoadedUrl, so the next tap reads the new page.
        if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, url)) {
            web.loadUrl(url);
        }
    }

    /**
     * The saved account's name, whose balance the purchase tests set on the server.
     */
    private static String user() {
        return SessionManager.INSTANCE.getAccountInfo().getUsername();
    }

    /**
     * The row count of 1 proves that neither the repeated add nor the refused book wrote a row.
     */
    @Test
    public void favouriteSavedOnceWithoutFolders() {
        Activity a = activity();
        new DataRequester().addFavorite(a, "1924");
        toast(a.getString(R.string.book_favorites_add_success));
        assertTrue(FavoriteDao.isFavorite("1924"));
        new DataRequester().addFavorite(a, "1924");
        toast(a.getString(R.string.book_favorites_repeat));
        // A book the server refuses shows its message and saves nothing.
        new DataRequester().addFavorite(a, "7");
        assertEquals("书籍不存在", confirmText());
        assertEquals(1, DatabaseUtils.queryNumEntries(PresetHelper.getInstance().getReadableDatabase(), "favorite"));
    }

    /**
     * With one saved folder, the chooser lists the default folder first and the saved folders
     * after it.
     */
    @Test
    public void favouriteSavedInChosenFolder() {
        FavoriteFolder folder = new FavoriteFolder();
        folder.setId(7);
        folder.setName("武侠");
        new FavoriteFolderDao().saveFolders(Arrays.asList(folder));
        Activity a = activity();
        new DataRequester().addFavorite(a, "1924");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof ContentDialog);
        Dialog chooser = ShadowDialog.getLatestDialog();
        ListView list = chooser.findViewById(R.id.dialog_favorites_category_layout_lv_bookfav);
        assertEquals(Arrays.asList(a.getString(R.string.default_folder_name), "武侠"),
                Arrays.asList(list.getAdapter().getItem(0), list.getAdapter().getItem(1)));
        // Position 1 is the saved folder, so its id 7 must land in folder_id.
        list.getOnItemClickListener().onItemClick(list, null, 1, 1);
        assertEquals("7", DatabaseUtils.stringForQuery(PresetHelper.getInstance().getReadableDatabase(),
                "SELECT folder_id FROM favorite WHERE book_id = ?", new String[] {"1924"}));
        toast(a.getString(R.string.book_favorites_add_success));
        assertFalse(chooser.isShowing());
    }

    @Test
    public void chapterBoughtFromOrderPage() throws Exception {
        orderPage();
        tap("购买本章");
        assertTrue(confirmText().contains("需要20阅读币，您的余额为0阅读币"));
        // With a zero balance the chapter stays unopened. After the balance is set to 20, the same
        // tap succeeds and the reader moves to index 5.
        assertNotEquals(5, reader.getOpenInfo().getChapterIndex());
        server.setBalance(user(), 20);
        tap("购买本章");
        toast("购买成功，扣除20阅读币");
        waitFor(() -> reader.getOpenInfo().getChapterIndex() == 5);
    }

    @Test
    public void bookBoughtFromOrderPageIsDownloaded() throws Exception {
        orderPage();
        tap("购买全本");
        assertTrue(confirmText().contains("全本需要50阅读币"));
        server.setBalance(user(), 50);
        tap("购买全本");
        waitFor(() -> BookshelfDataStore.getBook("1924") != null);
        // The expected toast is built from the stored size, e.g. 2048 bytes gives 2048 / 1024f =
        // 2.0, formatted "2.00" and followed by "KB".
        long size = BookshelfDataStore.getBook("1924").getSize();
        toast(reader.getString(R.string.serial_book_buy_sucess_message) + new DecimalFormat("0.00").format(size / 1024f)
                + "KB" + reader.getString(R.string.serial_book_start_down_message));
        waitFor(() -> BookshelfDataStore.getBook("1924").isDownloadFinished());
        // Path of the downloaded file for chapter 5 of book 1924.
        assertTrue(new File(AppUtil.getStoragePath() + "/reader/books/1924/1924_5.txt").length() > 0);
        waitFor(() -> reader.getOpenInfo().getChapterIndex() == 5);
    }

    @Test
    public void payFromRechargePage() throws Exception {
        orderPage();
        // The first tap leads to the recharge page; the second picks an amount on it.
        tap("充值");
        tap("充值10元");
        assertEquals(reader.getString(R.string.please_install_qihoopay_message), confirmText());
        PackageInfo payApp = new PackageInfo();
        payApp.packageName = "com.qihoo360pp.qihoopay";
        // Installing a package with this name turns the install prompt into a launch of the pay
        // app.
        shadowOf(reader.getPackageManager()).installPackage(payApp);
        tap("充值10元");
        toast("正在打开360支付");
        Intent pay = shadowOf(reader).getNextStartedActivity();
        assertEquals("com.qihoopay.pay", pay.getAction());
        assertEquals(payApp.packageName, pay.getPackage());
        // The pay app's answer is faked: a broadcast whose action is the launch's token extra
        // followed by a fixed suffix, carrying pay_state.
        String result = pay.getStringExtra("token") + "com.qihoopay.result";
        reader.sendBroadcast(new Intent(result).putExtra("pay_state", 200));
        toast("支付失败");
    }

    @Test
    public void pageAndImagesSavedFromBrowser() throws Exception {
        String base = Preferences.getString("baseUrl");
        SettingsDialogs.openBrowser(activity(), base + "/book/1924");
        awaitBrowser();
        // Releasing the menu key on the browser dialog saves the shown page for offline reading.
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        toast("页面已保存，可离线阅读");
        // Saved files are named by AppUtil.toFileName of their URL. Images go under image/, and
        // the saved HTML is expected to point its src at that local copy.
        String dir = AppUtil.getStoragePath() + "/reader/page/", cover = AppUtil.toFileName(base + "/cover/1924.png");
        waitFor(() -> new File(dir + "image/" + cover).length() == new File("stubs/bookserver/data/cover.png").length());
        assertTrue(Files.readString(new File(dir + AppUtil.toFileName(base + "/book/1924")).toPath())
                .contains("src=\"image/" + cover + "\""));
        // A page the server does not serve gives the failure toast on the same key.
        web.loadUrl(base + "/book/none");
        browser.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        toast("页面保存失败");
    }

    @Test
    public void updateChecksSilentAndWithCallback() {
        // Setting up the main activity runs an update check that shows the description in a
        // confirm dialog. The dialog is dismissed so later dialogs are not confused with it.
        TDGroupActivity main = Robolectric.buildActivity(TDGroupActivity.class).setup().get();
        String description = "1.2.1.0 修复若干问题，阅读更流畅。";
        assertEquals(description, confirmText());
        ShadowDialog.getLatestDialog().dismiss();
        List<UpdateInfo> got = new ArrayList<>();
        CommentTarget target = new CommentTarget() {
            @Override
            public void onUpdateInfo(UpdateInfo info) {
                got.add(info);
            }
        };
        new DataRequester().checkUpdate(main, target);
        waitFor(() -> got.size() == 1);
        assertEquals(description, got.get(0).getDescription());
        // A base URL where the test expects no server, so the request fails and the callback gets
        // null.
        Preferences.putString("baseUrl", "http://127.0.0.1:1");
        new DataRequester().checkUpdate(main, target);
        waitFor(() -> got.size() == 2);
        assertNull(got.get(1));
    }

    /**
     * The shelf build: only its splash shows the logo (LoadingActivity skips it when isSingleBook). The clock stays
     * the real one, which Robolectric would replace in an instrumented AppUtil. With native graphics,
     * BitmapFactory.decodeFile needs java.io opened to it on this JVM.
     */
    @Implements(AppUtil.class)
    public static class ShadowShelfBuild {
        /**
         * Returning false takes the shelf build's path, where the splash handles the logo.
         */
        @Implementation
        public static boolean isSingleBook() {
            return false;
        }

        /**
         * Keeps getCurrentTime on the wall clock, so loadingLogoStopTime compares against real
         * time.
         */
        @Implementation
        public static long getCurrentTime() {
            return System.currentTimeMillis();
        }
    }

    /**
     * Only create runs, which is enough to set the loading text's visibility.
     */
    private static int splashTextVisibility() {
        return Robolectric.buildActivity(LoadingActivity.class).create().get()
                .findViewById(R.id.loading_layout_tv_loading).getVisibility();
    }

    @Test
    @Config(instrumentedPackages = "com.tallatix.android.common.util.AppUtil", shadows = ShadowShelfBuild.class)
    public void logoFetchedThenShownInItsWindow() {
        // Setting up the main activity fetches the logo; the wait ends when the saved file matches
        // the stub logo's size.
        Robolectric.buildActivity(TDGroupActivity.class).setup();
        File logo = new File(AppUtil.getStoragePath() + "/reader/logo/" + AppPaths.LOADING_LOGO_FILE);
        waitFor(() -> logo.length() == new File("stubs/bookserver/data/logo.png").length());
        // A stored version equal to the current one plus the shortcut flag leads the splash to
        // hide its text while the logo shows. A stop time 1 ms in the past makes the text visible
        // again.
        Preferences.putString("versionName", AppUtil.getAppVersion());
        Preferences.putBoolean("isShortcut", true);
        assertEquals(View.INVISIBLE, splashTextVisibility());
        Preferences.putLong("loadingLogoStopTime", AppUtil.getCurrentTime() - 1);
        assertEquals(View.VISIBLE, splashTextVisibility());
    }

    /**
     * A wrong password gives the callback null. The right one gives a non-null result and saves
     * both name and password in the session's account.
     */
    @Test
    public void chapterFetchSignIn() {
        Activity a = activity();
        List<Object> got = new ArrayList<>();
        new DataRequester().loginSilently(a, "reader", "wrong", got::add);
        waitFor(() -> got.size() == 1);
        assertNull(got.get(0));
        new DataRequester().loginSilently(a, "reader", "reader123", got::add);
        waitFor(() -> got.size() == 2);
        assertNotNull(got.get(1));
        AccountInfo info = SessionManager.INSTANCE.getAccountInfo();
        assertEquals("reader", info.getUsername());
        assertEquals("reader123", info.getPassword());
    }
}
