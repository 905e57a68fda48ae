package com.tallatix.android.view.reader;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.db.SongStore;
import com.tallatix.android.common.exception.NetworkException;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.CancelClickListener;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.model.Book;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.model.ChapterResponse;
import com.tallatix.android.model.NightModeSettings;
import com.tallatix.android.model.SongItem;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.BaseActivity;
import com.tallatix.android.view.booklist.BookListPopup;
import com.tallatix.android.view.dialog.ConfirmDialog;
import com.tallatix.android.view.readbook.view.ReaderDuomiHelper;
import com.tallatix.android.view.reader.view.ReaderMenuController;
import com.tallatix.android.view.reader.view.ReaderView;

import java.util.List;

/**
 * The online reader. It asks the server for chapters, shows them page by page and drives the
 * reader menu. The Bundle arrives as intent extra "BookActivity" or through openWithBundle.
 */
public class BookActivity extends BaseActivity implements ReaderView.OnPageTouchListener, Handler.Callback
{
    public boolean bookmarkAnimating = false;
    public ReaderDuomiHelper musicPlayer;
    public String bookSoundChannel;
    public boolean playBookSoundFirst = false;
    public boolean musicEnabled = false;
    private NightModeSettings settings;
    private ScreenInfo screenInfo = new ScreenInfo();
    private OpenInfo openInfo = new OpenInfo();
    private BookManager bookManager;
    private ReaderView readerView;
    private ReaderMenuController menu;
    /** Whether a chapter has been shown; a failed first load closes the reader. */
    private boolean pageShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        settings = Preferences.getNightModeSettings();
        bookManager = new BookManager(this, new Book());
        readerView = new ReaderView(this, bookManager);
        readerView.setOnPageTouchListener(this);
        setContentView(readerView);
        // Volume keys set the music volume here, which matters when they are not turning pages.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        menu = new ReaderMenuController(this);
        // musicPlayer and menu must exist before open(), which may start a channel and close
        // dialogs.
        musicPlayer = new ReaderDuomiHelper(this, new Handler(this));
        open(getIntent().getBundleExtra("BookActivity"));
    }

    @Override
    protected void onPause() {
        // The reading place is saved on every pause, so it survives the activity being killed.
        readerView.savePosition();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        menu.closeBrowser();
        // This releases the MediaPlayer and stops the client when the reader goes away.
        musicPlayer.release();
        super.onDestroy();
    }

    /**
     * Opens another book or place while the reader is on top.
     */
    public void openWithBundle(Bundle b) {
        // Menu, settings and browser are closed first, so nothing left over covers the new book.
        menu.hideMenu();
        menu.dismissSettings();
        menu.closeBrowser();
        open(b);
    }

    private void open(Bundle b) {
        Book book = new Book();
        book.setBookId(b.getString("bookId"));
        book.setChapterCount(b.getInt("chapterTotalSize"));
        // "chapterID" holds the chapter's name; the real id comes with the answer.
        ChapterContent chapter = new ChapterContent();
        chapter.setBookId(book.getBookId());
        chapter.setChapterNum(b.getInt("chapterNum"));
        chapter.setChapterName(b.getString("chapterID"));
        chapter.setOffset(b.getInt("offset"));
        // "musicID" may be missing; updateMusic turns null into "".
        bookSoundChannel = b.getString("musicID");
        playBookSoundFirst = b.getBoolean("isReadWithMusic");
        bookManager.setBook(book);
        updateMusic();
        applySettings();
        // This opens with isPre false, so the saved offset decides the page.
        openChapter(false, book, chapter);
    }

    /**
     * Music is offered when the panel would list a channel; the book's own sound plays first
     * when the Bundle asks for it.
     */
    private void updateMusic() {
        if (bookSoundChannel == null) {
            bookSoundChannel = "";
        }
        musicEnabled = hasMusicChannel(bookSoundChannel);
        // The book's sound starts only on request and only when it names a channel.
        if (playBookSoundFirst && !"".equals(bookSoundChannel)) {
            musicPlayer.playChannel(bookSoundChannel);
        }
    }

    /**
     * Whether the music panel would list a channel: a stored channel, or any entry while the book
     * has its own sound. Shared by both readers.
     */
    public static boolean hasMusicChannel(String bookSoundChannel) {
        List songs = SongStore.getAll();
        for (int i = 0; i < songs.size(); i++) {
            // The test sits inside the loop, so an empty store gives false even when the book has
            // its own sound.
            if (!"".equals(((SongItem) songs.get(i)).getChannel()) || !"".equals(bookSoundChannel)) {
                return true;
            }
        }
        return false;
    }

    public NightModeSettings getSettings() {
        return settings;
    }

    public ScreenInfo getScreenInfo() {
        // The same ScreenInfo is updated on every call, so callers always see the current size.
        screenInfo.update(this);
        return screenInfo;
    }

    public ReaderView getReaderView() {
        return readerView;
    }

    public BookManager getBookManager() {
        return bookManager;
    }

    public OpenInfo getOpenInfo() {
        return openInfo;
    }

    /**
     * Gives the settings to the pages and to the window.
     */
    public void applySettings() {
        bookManager.applySettings(settings);
        applyWindowSettings(this, settings);
    }

    /**
     * The window part of the reader settings, shared by both readers: brightness, full screen,
     * keep screen on and orientation.
     */
    public static void applyWindowSettings(Activity activity, NightModeSettings settings) {
        // Night mode has its own brightness value.
        AppUtil.setBrightness(activity, settings.isNightMode() ? settings.getNightBrightness() : settings.getBrightness());
        if (settings.isFullScreen()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        // This global mirrors the full-screen flag for other screens.
        ApplicationData.noTitleBar = settings.isFullScreen();
        if (settings.isKeepScreenOn()) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Only fixed portrait or landscape is requested, never sensor rotation.
        activity.setRequestedOrientation(settings.isLandscape() ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Redraws the page; with repaginate the chapter is split again first, keeping the place.
     */
    public void refreshPages(boolean repaginate) {
        if (repaginate) {
            bookManager.repaginate();
        }
        readerView.refreshPage();
    }

    /**
     * Asks for a chapter; isPre shows its last page. The answer comes to onChapterLoaded or
     * onChapterFailed.
     */
    public void openChapter(boolean isPre, Book book, ChapterContent chapter) {
        new DataRequester().readChapter(this, book, chapter, isPre);
    }

    /**
     * The chapter answer, on the UI thread. text is the chapter's text for code 100.
     */
    public void onChapterLoaded(ChapterResponse response, String text, Book book, ChapterContent requested, boolean isPre) {
        int code = response.getResult().getCode();
        // 100 means success, 120 a message, 121 the end of the readable chapters and 149 a
        // purchase; any other code counts as a failure.
        if (code == 100) {
            bookManager.setBook(response.getBook());
            bookManager.openChapter(response.getChapter(), text, isPre);
            // From now on a failure offers a retry rather than closing the reader.
            pageShown = true;
            openInfo.setPreview(false, null);
            onPageChanged();
            // The book's own music is adopted only when the Bundle named none, so an explicit
            // channel is never replaced.
            if ("".equals(bookSoundChannel) && response.getBook().getMusicId() != null
                    && !"".equals(response.getBook().getMusicId())) {
                bookSoundChannel = response.getBook().getMusicId();
                updateMusic();
            }
            // This caches the next chapters after this one, as many as the cache count setting.
            new DataRequester().cacheChapters(this, response.getBook(), response.getChapter().getChapterNum(),
                    settings.getCacheCount());
        } else if (code == 120) {
            AppUtil.showToast(response.getResult().getMessage(), false);
        } else if (code == 121) {
            menu.showChapterEnd(response.getRewardInfo(), book);
        } else if (code == 149) {
            menu.openBrowser(response.getOrderUrl(), true);
            // A jump's answer names no chapter; a purchase then reopens the page on screen.
            openInfo.setPreview(requested != null, requested);
        } else {
            showReadFail(book, requested, isPre);
        }
    }

    /**
     * A chapter request that failed, on the UI thread.
     */
    public void onChapterFailed(Exception error, Book book, ChapterContent requested, boolean isPre) {
        if (error instanceof NetworkException) {
            menu.showConnectDialog(error.getMessage(), book, requested, isPre, true);
        } else {
            showReadFail(book, requested, isPre);
        }
    }

    private void showReadFail(Book book, ChapterContent requested, boolean isPre) {
        // Before any page has been shown there is nothing to stay on, so the open-fail dialog is
        // shown instead of a retry.
        if (pageShown) {
            menu.showReadFailDialog(isPre, book, requested);
        } else {
            menu.showOpenFailDialog();
        }
    }

    /**
     * Opens the book list: 1 directory, 2 bookmarks, 3 comments.
     */
    public void openBookList(int listType) {
        Book book = bookManager.getBook();
        Bundle b = new Bundle();
        b.putInt("listTypeId", listType);
        b.putString("bookId", book.getBookId());
        b.putString("bookName", book.getBookName());
        b.putInt("chapterNum", openInfo.getChapterIndex());
        b.putString("chapterName", openInfo.getChapterName());
        // Themes are 0-5, so 6 marks night mode for the list.
        b.putInt("themeNum", settings.isNightMode() ? 6 : settings.getThemeIndex());
        b.putString("pageUrl", book.getDetailUrl());
        b.putBoolean("isFromBookActivity", true);
        new BookListPopup(this, b);
    }

    public void openPageUrl(String url) {
        menu.openBrowser(url, true);
    }

    public void showMessageDialog(String message) {
        ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(R.string.connect_message);
        dialog.setMessageText(message);
        dialog.setPositiveButton(R.string.certain, new CancelClickListener(dialog));
        dialog.show();
    }

    @Override
    public void onPageTap(int area) {
        if (menu.isMenuShowing()) {
            menu.hideMenu();
        } else if (area == 1) {
            menu.showMenu();
        } else {
            // Area 2 turns forward. Any other area turns back, except in left-flip mode, where
            // every tap outside the menu area turns forward.
            turnPage(area == 2 || settings.isLeftFlipMode());
        }
    }

    @Override
    public void onPageLongPress(String line) {
        menu.showShareDialog(line, "");
    }

    /**
     * Turns a page; past the chapter's edge the next or previous chapter is asked for. Before
     * chapter 1 nothing happens.
     */
    private void turnPage(boolean next) {
        // turnPage returns false at the chapter's edge, and only then is a chapter requested.
        if (readerView.turnPage(next)) {
            onPageChanged();
            return;
        }
        Page page = bookManager.getPageController().getCurrentPage();
        if (page == null) {
            return;
        }
        ChapterContent current = page.getChapterContent();
        if (next || current.getChapterNum() > 1) {
            ChapterContent chapter = new ChapterContent();
            chapter.setBookId(current.getBookId());
            chapter.setChapterNum(current.getChapterNum() + (next ? 1 : -1));
            // Going back uses isPre, so the previous chapter opens on its last page.
            openChapter(!next, bookManager.getBook(), chapter);
        }
    }

    private void onPageChanged() {
        Page page = bookManager.getPageController().getCurrentPage();
        // This needs a current page; it runs only after a turn or a loaded chapter.
        openInfo.setPosition(bookManager.getBook().getBookId(), page.getChapterContent(), page.getPageOffset());
        menu.refreshProgress();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the music panel shows, the volume keys keep their volume role even with flipping
        // on. Volume down turns forward.
        if ((keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
                && settings.isVolumeKeyFlip() && !menu.isMusicShowing()) {
            turnPage(keyCode == KeyEvent.KEYCODE_VOLUME_DOWN);
            return true;
        }
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // The menu key opens list 1, the directory.
            openBookList(1);
            return true;
        }
        // Back closes the topmost layer first and is always consumed; leaving goes through the
        // exit dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (menu.isSettingsShowing()) {
                menu.dismissSettings();
            } else if (menu.isMenuShowing()) {
                menu.hideMenu();
            } else {
                menu.showExitDialog();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * The music player's state, 0 playing or 1 not, for the music panel.
     */
    @Override
    public boolean handleMessage(Message msg) {
        // msg.what is the player's code, 0 or 1, passed on unchanged.
        menu.updateMusicState(msg.what);
        return true;
    }
}
