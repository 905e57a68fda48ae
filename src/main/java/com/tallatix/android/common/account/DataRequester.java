/*
 * Entry point for account, reading, comment, payment and download requests. Each public method
 * builds one task or thread and starts it at once. It passes this object so the task can use the
 * shared dataSource and call relogin. relogin, applyLoginData and applyRegisterData restore the
 * session when a request returns code 152. processImages spreads image downloads over a small
 * thread pool.
 */
package com.tallatix.android.common.account;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.model.AccountInfo;
import com.tallatix.android.model.AccountResponse;
import com.tallatix.android.model.Book;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.model.CommentTarget;
import com.tallatix.android.model.PluginInfo;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.booklist.BookListPopup;
import com.tallatix.android.view.browser.DownloadCallback;
import com.tallatix.android.view.reader.BookActivity;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 数据请求入口：启动各个任务，任务共用这里的接口数据源
 */
public final class DataRequester {

    /** 接口数据源，取消任务时中断它的请求 */
    final ApiService dataSource = new ApiService();

    /**
     * 用给定的帐号登录（没有帐号时注册）
     */
    public void login(Activity a, String user, String pw, ResultCallback cb) {
        // Differs from register only in where the credentials come from and in the progress text.
        new LoginTask(this, a, dataSource, a.getString(R.string.loading_login_text), user, pw, cb).start();
    }

    /**
     * 用保存的帐号登录，没有帐号时注册新帐号
     */
    public void register(Activity a, ResultCallback cb) {
        // The stored account is used as is, so whatever username and password the session holds
        // are sent.
        AccountInfo info = SessionManager.INSTANCE.getAccountInfo();
        new LoginTask(this, a, dataSource, a.getString(R.string.loading_register_text), info.getUsername(),
                info.getPassword(), cb).start();
    }

    public void fetchPushMessage(Context c) {
        new PushSyncTask(this, c).execute();
    }

    public void uploadClientLog(boolean throttled) {
        new ClientLogUploadThread(this, throttled).start();
    }

    public void sendFeedback(Activity a, String contact, String text) {
        new FeedbackTask(this, a, dataSource, a.getString(R.string.loading), contact, text).start();
    }

    public void checkUpdate(Activity a) {
        new UpgradeLoadTask(this, a, dataSource, a.getString(R.string.loading), a).start();
    }

    /**
     * 取url的内容（先按需重新登录），结果在主线程交给回调，失败为null
     */
    public void request(String url, boolean loginFirst, ResultCallback cb) {
        // Runs on a plain thread with no progress dialog.
        new RequestThread(this, url, loginFirst, cb).start();
    }

    public void syncBookshelf() {
        new BookshelfSyncThread(this).start();
    }

    public void refreshUserInfo() {
        new UserInfoThread(this).start();
    }

    public void requestDirectory(Activity a, boolean isRefresh, String bookId, int start, BookListPopup popup) {
        // isRefresh is passed as the task's showProgress argument, so only a refresh shows the
        // progress dialog.
        new DirectoryTask(this, a, dataSource, a.getString(R.string.loading), isRefresh, bookId, start, popup)
                .start();
    }

    public void requestCommentList(Activity a, boolean isRefresh, String bookId, int start, BookListPopup popup) {
        // The same isRefresh-as-showProgress rule applies as for the directory, with digest set to
        // false.
        new CommentListTask(this, a, dataSource, a.getString(R.string.loading), isRefresh, bookId, false, start,
                popup).start();
    }

    public void requestDigestList(Activity a, boolean isRefresh, String digestId, int start, BookListPopup popup) {
        // Same as requestCommentList, but digest is true, so digestId is sent to the digest
        // comments endpoint.
        new CommentListTask(this, a, dataSource, a.getString(R.string.loading), isRefresh, digestId, true, start,
                popup).start();
    }

    public void requestBookInfo(Activity a, String bookId, ResultCallback cb) {
        new BookInfoTask(this, a, dataSource, a.getString(R.string.loading), bookId, cb).start();
    }

    public void sendComment(Activity a, String bookId, String text, CommentTarget target) {
        new CommentSendTask(this, a, dataSource, a.getString(R.string.loading), bookId, false, text, target).start();
    }

    public void sendDigestComment(Activity a, String digestId, String text, CommentTarget target) {
        new CommentSendTask(this, a, dataSource, a.getString(R.string.loading), digestId, true, text, target)
                .start();
    }

    public void sendChildComment(Activity a, String bookId, String commentId, String text, CommentTarget target) {
        new ChildCommentSendTask(this, a, dataSource, a.getString(R.string.loading), bookId, commentId, text, target)
                .start();
    }

    public void syncLogin(Activity a, String user, String pw, ResultCallback cb) {
        new SyncTask(this, a, dataSource, a.getString(R.string.loading_login_text), user, pw, cb).start();
    }

    public void findPassword(Activity a, String phone) {
        new FindPasswordTask(this, a, dataSource, a.getString(R.string.loading), phone, a).start();
    }

    public void changePassword(Activity a, String oldPw, String newPw) {
        new ResetPasswordTask(this, a, dataSource, a.getString(R.string.loading), oldPw, newPw, a).start();
    }

    /**
     * 读取章节，结果交给BookActivity.onChapterLoaded / onChapterFailed
     */
    public void readChapter(BookActivity a, Book book, ChapterContent chapter, boolean isPre) {
        // Uses the chapter constructor, which captures the reader's current chapter index and id.
        new ChapterReadTask(this, a, dataSource, a.getString(R.string.loading), book, chapter, isPre).start();
    }

    /**
     * 按百分比跳转，结果同readChapter
     */
    public void jumpToPercent(BookActivity a, Book book, float percent) {
        // Uses the percentage constructor, so no chapter is passed and the server picks the target
        // chapter.
        new ChapterReadTask(this, a, dataSource, a.getString(R.string.loading), book, percent).start();
    }

    /**
     * 静默预读fromNum之后的count章
     */
    public void cacheChapters(BookActivity a, Book book, int fromNum, int count) {
        // Built with the no-progress constructor, so the user sees nothing and errors are only
        // printed.
        new ChapterCacheTask(this, a, book, fromNum, count).start();
    }

    public void addDigest(BookActivity a, String bookId, String chapterId, String quote, String comment) {
        new DigestAddTask(this, a, dataSource, a.getString(R.string.loading), bookId, chapterId, quote, comment)
                .start();
    }

    public void shareToSina(BookActivity a, String text, String userId) {
        new SinaShareTask(this, a, text, a, userId).start();
    }

    public void addFavorite(Activity a, String bookId) {
        new FavoriteAddTask(this, a, dataSource, a.getString(R.string.loading), bookId, a).start();
    }

    public void subscribeZone(Activity a, String zoneId, boolean finishOnCancel, boolean autoOpen) {
        new ChapterOpenTask(this, a, dataSource, a.getString(R.string.loading), finishOnCancel, zoneId, autoOpen, a)
                .start();
    }

    public void buySerialBook(Activity a, String bookId, boolean finishOnCancel, boolean autoOpen) {
        new SerialBookBuyTask(this, a, dataSource, a.getString(R.string.loading), finishOnCancel, bookId, autoOpen,
                a).start();
    }

    /**
     * 360支付；没有安装支付程序时提示安装
     */
    public void qihooPay(Activity a, String fee, String code, CommentTarget cb, String failMsg, String okMsg) {
        // The lookup throws NameNotFoundException when the package is not installed. In that case
        // the install dialog is shown and no payment task starts.
        try {
            a.getPackageManager().getPackageInfo("com.qihoo360pp.qihoopay", 0);
        } catch (PackageManager.NameNotFoundException e) {
            SettingsDialogs.showQihooPayInstallDialog(a);
            return;
        }
        new QihooPayTask(this, a, dataSource, a.getString(R.string.loading), fee, code, a, cb, failMsg, okMsg).start();
    }

    public void checkUpdateSilently(Activity a) {
        new UpgradeInfoTask(this, a, a).start();
    }

    public void checkUpdate(Activity a, CommentTarget cb) {
        new UpgradeCallbackTask(this, a, cb).start();
    }

    public void downloadPage(Activity a, String url, String fileName, DownloadCallback cb) {
        new PageDownloadTask(this, a, url, fileName, cb).start();
    }

    /**
     * This overload, with an extra message, uses BatchDownloadTask with the shared dataSource. The
     * overload without it uses PageDownloadTask.
     */
    public void downloadPage(Activity a, String msg, String url, String fileName, DownloadCallback cb) {
        new BatchDownloadTask(this, a, dataSource, msg, url, fileName, cb).start();
    }

    public void fetchLoadingLogo() {
        new LoadingLogoThread(this).start();
    }

    public void loginSilently(Activity a, String user, String pw, ResultCallback cb) {
        new SilentLoginTask(this, a, user, pw, cb).start();
    }

    /**
     * 重新登录（没有帐号时注册），只在工作线程调用
     */
    void relogin() {
        // Called from worker threads after a code 152. A logged-in user signs in again with the
        // saved credentials, and otherwise a new account is registered. A result other than 100
        // changes nothing, and the caller still retries its request once.
        if (SessionManager.INSTANCE.isLoggedIn()) {
            AccountInfo info = SessionManager.INSTANCE.getAccountInfo();
            AccountResponse res = dataSource.login(info.getUsername(), info.getPassword());
            if (res.getStatus().getCode() == 100) {
                // The sent password is copied into the returned account before saving, so the
                // stored account can be used for the next relogin.
                res.getAccountInfo().setPassword(info.getPassword());
                applyLoginData(res);
            }
        } else {
            AccountResponse res = dataSource.register("", "", true);
            if (res.getStatus().getCode() == 100) {
                applyRegisterData(res);
            }
        }
    }

    /**
     * 保存登录返回的帐号、标签、底部图标和音乐频道
     */
    void applyLoginData(AccountResponse r) {
        // The account is saved first. Plugin data is optional: when it is null, the songs and the
        // two preference entries are left untouched.
        SessionManager.INSTANCE.saveAccountInfo(r.getAccountInfo());
        ApiService.cacheTabIcons(r.getTabs());
        ApiService.cacheBottomIcons(r.getPluginItems());
        PluginInfo plugin = r.getPluginInfo();
        if (plugin != null) {
            ApiService.saveSongs(plugin.getSongs());
            Preferences.putString("duoMiPackageSizeKey", plugin.getPackageSize());
            Preferences.putString("duoMiLoadUrlKey", plugin.getDownloadUrl());
        }
    }

    /**
     * 保存注册返回的数据，并标记显示新帐号信息
     */
    void applyRegisterData(AccountResponse r) {
        // Registration saves everything a login saves, then sets isShowRegisterInfo.
        applyLoginData(r);
        Preferences.putBoolean("isShowRegisterInfo", true);
    }

    /**
     * 预览模式下开通后重新打开预览的章节
     */
    void openBook(BookActivity a, String bookId, ChapterContent preview) {
        // The book comes from the activity's book manager, and the preview chapter is opened with
        // the first argument false.
        a.openChapter(false, a.getBookManager().getBook(), preview);
    }

    /**
     * 开通后回到原来的阅读位置
     */
    void openBook(BookActivity a, String bookId, String chapterId, int chapterIndex, String chapterName,
            int readPosition) {
        // Starts the reading activity at the given chapter index, name and read position.
        SettingsDialogs.openBookActivity(a, bookId, chapterIndex, chapterName, "", readPosition, -1, false);
    }

    void startUploadClientLog() {
        // The upload time is stored under uploadClientLogTime before the upload thread starts.
        Preferences.putLong("uploadClientLogTime", AppUtil.getCurrentTime());
        new UserBehaviorUploadThread(this).start();
    }

    /**
     * 用3个线程下载页面中的图片，全部结束后回调onAllDone
     */
    static void processImages(List images, String url, DownloadCallback cb) {
        // An empty list calls onAllDone at once and creates no pool.
        if (images.size() == 0) {
            cb.onAllDone();
            return;
        }
        // Three threads share the work. Each runnable gets the whole list, its own index and the
        // one shared counter, which was given the total count, the callback and the pool.
        ExecutorService pool = Executors.newFixedThreadPool(3);
        ParallelDownloadCounter counter = new ParallelDownloadCounter(images.size(), cb, pool);
        for (int i = 0; i < images.size(); i++) {
            pool.execute(new ImageDownloadRunnable(images, i, counter));
        }
    }
}
