/*
 * Drives BookActivity end to end under Robolectric against the book server held by the shared
 * base, checking page turns across chapters, reopening at the saved place, bookmarks, excerpt
 * sharing and Weibo binding, chapters for sale, read errors, the exit dialog and repagination.
 * Each test starts from openBook(), acts through taps, clicks and key events, and then checks page
 * and chapter state, stored records, dialogs and toasts. Results that arrive off the main thread
 * are polled with waitFor rather than asserted at once. The helpers readThrough, longPress and
 * waitDialog wrap steps that several tests repeat.
 */
package com.tallatix.android.view.reader;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.db.BookmarkStore;
import com.tallatix.android.common.db.SessionStore;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.model.Book;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.singlebook.td_1924.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BookActivityTest extends ReaderTestBase {

    /**
     * Colour counted with pixels() to tell whether the bookmark ribbon is drawn; a count of zero
     * means no ribbon is on screen.
     */
    private static final int RIBBON = 0xFFD03030;

    /** Right taps to the chapter's last page and one more, which asks for the next chapter. */
    private static void readThrough(BookActivity a) {
        // Remembered so the loop can stop once a tap has brought up a different chapter.
        int num = chapter(a).getChapterNum();
        int offset;
        // Each pass records the offset before tapping. The loop ends when the chapter number
        // changes or when a tap leaves the offset as it was. The second case is the last page,
        // whose tap only requests the next chapter; without it the loop would not end while that
        // chapter is still loading.
        do {
            offset = page(a).getPageOffset();
            tap(a, 2);
        } while (chapter(a).getChapterNum() == num && page(a).getPageOffset() != offset);
    }

    /** A finger held on the page's middle third: the share dialog with the line under it. */
    private static void longPress(BookActivity a) {
        touch(a, 1, false);
        // Advancing the main looper's clock by a second lets the delayed callbacks posted by the
        // held touch run, so it counts as a long press rather than a tap.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void waitDialog(String title) {
        // The view is checked for existence before its text is read, because the dialog may not
        // have been built yet on the first polls.
        waitFor(() -> find(R.id.dialog_confirm_layout_tv_title) != null
                && text(R.id.dialog_confirm_layout_tv_title).equals(title));
    }

    @Test
    public void openFromShelfAndTurnPagesAcrossChapters() {
        BookActivity a = openBook();
        assertTrue(page(a).getContent().startsWith("第一章 雨夜\n　　小城的雨"));
        assertTrue(pixels(a, a.getSettings().getTextColor()) > 0);
        // A left tap on chapter 1's first page keeps the offset at 0.
        tap(a, 0);
        assertEquals(0, page(a).getPageOffset());
        tap(a, 2);
        int second = page(a).getPageOffset();
        assertTrue(second > 0 && pixels(a, a.getSettings().getTextColor()) > 0);
        // From the second page a right tap leaves chapter 1, so in this layout the chapter has two
        // pages.
        tap(a, 2);
        waitChapter(a, 2);
        assertTrue(page(a).getContent().startsWith("第二章 旧书铺"));
        // A left tap on chapter 2's first page returns to chapter 1 at its last page, and the open
        // info stores that page's offset as the read position.
        tap(a, 0);
        waitChapter(a, 1);
        assertEquals(second, page(a).getPageOffset());
        assertEquals(second, a.getOpenInfo().getReadPosition());
        // the chapters after the one on screen are fetched ahead; before chapter 1 none was asked for
        waitFor(() -> ApiService.hasBookFile("1924", 4));
        assertFalse(ShadowToast.showedToast("已经是第一章"));
    }

    @Test
    public void theShelfReopensTheBookWhereTheReaderLeftIt() {
        BookActivity a = openBook();
        readThrough(a);
        waitChapter(a, 2);
        readThrough(a);
        waitChapter(a, 3);
        tap(a, 2);
        int offset = page(a).getPageOffset();
        // The activity is paused, stopped and destroyed before the book is opened again. The
        // chapter 3 and offset seen afterwards must therefore come from what was stored, not from
        // the old instance.
        reader.pause().stop().destroy();
        BookActivity again = openBook();
        assertEquals(3, chapter(again).getChapterNum());
        assertEquals(offset, page(again).getPageOffset());
    }

    @Test
    public void bookmarkToggleIsSaved() throws Exception {
        BookActivity a = openBook();
        tap(a, 2);
        Thread.sleep(400); // the page turn's animation ends
        int offset = page(a).getPageOffset();
        // A middle tap opens the menu bar, whose top mark button adds a bookmark for the page on
        // screen.
        tap(a, 1);
        click(R.id.book_menubar_top_layout_mk);
        // The bookmark is stored under book 1924, chapter 1 and the page offset, and its line text
        // is the whole page content.
        assertEquals(page(a).getContent(), BookmarkStore.getBookmarks("1924", 1, offset).get(0).getLineText());
        assertTrue(find(R.id.book_menubar_top_layout_mk_h) != null && pixels(a, RIBBON) > 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The mark button has been swapped for its filled form, and clicking it removes the
        // bookmark and the ribbon.
        click(R.id.book_menubar_top_layout_mk_h);
        assertTrue(BookmarkStore.getBookmarks("1924", 1, offset).isEmpty());
        assertEquals(0, pixels(a, RIBBON));
    }

    @Test
    public void shareExcerptToWeiboAfterBinding() throws Exception {
        BookActivity a = openBook();
        longPress(a);
        // The long press fills the excerpt field with one of the lines of the page on screen.
        assertTrue(page(a).getLines().contains(text(R.id.dialog_share_extract_layout_et_1)));
        click(R.id.dialog_share_tv_bind_sinaweibo);
        // The bind click opens a dialog whose content root holds the WebView as its first child.
        WebView web = (WebView) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content))
                .getChildAt(0);
        // the authorisation page answers with a redirect carrying the token
        HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the Location header can be read and handed to the
        // client's shouldOverrideUrlLoading as if the WebView had navigated there. A true result
        // means the client handled that URL itself.
        c.setInstanceFollowRedirects(false);
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location")));
        // After binding, the button shows the logged-in string.
        assertEquals(a.getString(R.string.dialog_share_login_weibo), text(R.id.dialog_share_tv_bind_sinaweibo));
        click(R.id.dialog_share_layout_cb_share_to_sinaweibo);
        // Sending closes the share dialog, and both the success string resource and the server's
        // reply text must then appear as toasts.
        click(R.id.dialog_share_extract_layout_btn_down);
        assertNull(find(R.id.dialog_share_extract_layout_et_1));
        waitFor(() -> ShadowToast.showedToast(a.getString(R.string.dialog_share_to_sina_success))
                && ShadowToast.showedToast("发表成功"));
    }

    @Test
    public void anInvalidWeiboTokenIsDroppedWithAMessage() {
        BookActivity a = openBook();
        // A token the server does not accept is set before sharing.
        SessionStore.setWeiboToken("expired");
        longPress(a);
        click(R.id.dialog_share_layout_cb_share_to_sinaweibo);
        click(R.id.dialog_share_extract_layout_btn_down);
        waitFor(() -> find(R.id.dialog_confirm_layout_tv_message) != null);
        assertEquals(AppPaths.SINA_INVALID_TOKEN_MESSAGE, text(R.id.dialog_confirm_layout_tv_message));
        // After the refusal the account's access token is emptied, so the next share has to bind
        // again.
        assertEquals("", SessionManager.getWeiboAccount().getAccessToken());
    }

    /** Chapters 1-4 read to their ends: the next one is for sale, its order page opens; once bought, the book's end. */
    @Test
    public void chapterForSaleShowsItsOrderPageAndTheLastOneTheBookEnd() {
        BookActivity a = openBook();
        // Reading through chapters 1 to 3 leaves the reader on chapter 4.
        for (int num = 2; num <= 4; num++) {
            readThrough(a);
            waitChapter(a, num);
        }
        // Reading through chapter 4 requests chapter 5, which opens its order page in a browser
        // dialog instead of loading.
        readThrough(a);
        waitFor(() -> find(R.id.dialog_browser_layout_webview) != null);
        WebView web = (WebView) find(R.id.dialog_browser_layout_webview);
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("/order?book_id=1924&chapter_id=c0005"));
        // The reader stays on chapter 4 while the open info marks chapter 5 as a preview.
        assertTrue(a.getOpenInfo().isPreview());
        assertEquals(5, a.getOpenInfo().getPreviewData().getChapterNum());
        assertEquals(4, chapter(a).getChapterNum());
        // the order page's purchase link, paid (AccountJobsTest taps it, unpaid then paid)
        server.setBalance(SessionManager.INSTANCE.getAccountInfo().getUsername(), 20);
        new DataRequester().subscribeZone(a, "c0005", false, true);
        waitChapter(a, 5);
        readThrough(a);
        waitFor(() -> find(R.id.dialog_chapter_end_layout_tv_title) != null);
        assertEquals("全书完", text(R.id.dialog_chapter_end_layout_tv_title));
        String content = text(R.id.dialog_chapter_end_layout_tv_content);
        // The chapter-end dialog's first button opens the share dialog with the end text as the
        // excerpt.
        click(R.id.dialog_chapter_end_layout_bt_1);
        assertEquals(content, text(R.id.dialog_share_extract_layout_et_1));
        click(R.id.dialog_share_extract_layout_btn_close);
        // Reading through once more brings the end dialog back, and its second button finishes the
        // activity.
        readThrough(a);
        waitFor(() -> find(R.id.dialog_chapter_end_layout_bt_2) != null);
        click(R.id.dialog_chapter_end_layout_bt_2);
        assertTrue(a.isFinishing());
    }

    @Test
    public void readFailRetryAndConnectPrompt() {
        BookActivity a = openBook();
        String base = Preferences.getString("baseUrl");
        // The base URL points at a local port where nothing is expected to answer, so the request
        // for chapter 2 fails to connect and the connect prompt appears. The real URL is restored
        // before the positive button retries.
        Preferences.putString("baseUrl", "http://127.0.0.1:1");
        readThrough(a);
        waitDialog(a.getString(R.string.connect_message));
        Preferences.putString("baseUrl", base);
        click(R.id.dialog_confirm_layout_btn_positive);
        waitChapter(a, 2);
        // an answer that is neither a chapter nor a known refusal: a book the server does not have
        Book other = new Book();
        other.setBookId("0");
        ChapterContent c = new ChapterContent();
        c.setChapterNum(1);
        // Asking for a book id the server does not have produces the read-fail dialog.
        new DataRequester().readChapter(a, other, c, false);
        waitDialog(a.getString(R.string.book_activity_read_fail_title));
        // Kept so the retry can be checked to build a new dialog instance instead of leaving the
        // old one on screen.
        Object first = find(R.id.dialog_confirm_layout_tv_title);
        click(R.id.dialog_confirm_layout_btn_positive);
        waitFor(() -> find(R.id.dialog_confirm_layout_tv_title) != null && find(R.id.dialog_confirm_layout_tv_title) != first);
        // The negative button closes the dialog and leaves the reader on chapter 2, still running.
        click(R.id.dialog_confirm_layout_btn_negative);
        assertNull(find(R.id.dialog_confirm_layout_tv_title));
        assertEquals(2, chapter(a).getChapterNum());
        assertFalse(a.isFinishing());
    }

    @Test
    public void exitDialog() {
        BookActivity a = openBook();
        // The back key opens the exit confirmation. Negative keeps the reader open and positive
        // finishes it.
        key(a, KeyEvent.KEYCODE_BACK);
        assertEquals(a.getString(R.string.book_off_title), text(R.id.dialog_confirm_layout_tv_title));
        click(R.id.dialog_confirm_layout_btn_negative);
        assertFalse(a.isFinishing());
        key(a, KeyEvent.KEYCODE_BACK);
        click(R.id.dialog_confirm_layout_btn_positive);
        assertTrue(a.isFinishing());
    }

    @Test
    public void answer120KeepsThePageAndAFailedFirstChapterClosesTheReader() {
        BookActivity a = openBook();
        ChapterContent c = new ChapterContent();
        c.setBookId("1924");
        c.setChapterNum(0);
        // Chapter 0 of this book is requested. The answer only shows a toast; the page stays on
        // chapter 1 and no dialog opens.
        new DataRequester().readChapter(a, a.getBookManager().getBook(), c, false);
        waitFor(() -> ShadowToast.showedToast("已经是第一章"));
        assertEquals(1, chapter(a).getChapterNum());
        assertNull(find(R.id.dialog_confirm_layout_tv_title));
        SettingsDialogs.openBookActivity(shelf, "0", 1, "", "", 0, -1, false);
        // The activity is built from the intent the shelf just started, so it opens the unknown
        // book "0" at its first chapter.
        BookActivity b = Robolectric.buildActivity(BookActivity.class, shadowOf(shelf).getNextStartedActivity())
                .setup().get();
        waitDialog(a.getString(R.string.book_activity_read_fail_title));
        // When that first chapter fails, the dialog carries the second failure message and its
        // positive button closes the reader.
        assertEquals(b.getString(R.string.book_activity_read_fail2), text(R.id.dialog_confirm_layout_tv_message));
        click(R.id.dialog_confirm_layout_btn_positive);
        assertTrue(b.isFinishing());
    }

    @Test
    public void pagesHoldTheWholeChapterAndRepaginationKeepsThePlace() throws Exception {
        BookActivity a = openBook();
        StringBuilder read = new StringBuilder(page(a).getContent());
        // turnPage(true) returns false on the last page, so the loop joins every page's content in
        // order. Equality with the chapter file shows that pages neither drop nor repeat
        // characters.
        while (a.getReaderView().turnPage(true)) {
            read.append(page(a).getContent());
        }
        assertEquals(Files.readString(Path.of("stubs/bookserver/data/chapters/1.txt")), read.toString());
        // The menu's font button opens the font dialog, whose size buttons repaginate the chapter.
        tap(a, 1);
        click(R.id.book_menubar_bottom_layout_ib_1);
        for (int id : new int[] {R.id.dialog_font_layout_btn_font_large, R.id.dialog_font_layout_btn_font_small,
                R.id.dialog_font_layout_btn_font_small}) {
            int offset = page(a).getPageOffset();
            click(id);
            // After each size change the page on screen must start at or before the old offset and
            // reach past it. For example, with an old offset of 300, a new page at 250 with 80
            // characters covers it.
            assertTrue(page(a).getPageOffset() <= offset);
            assertTrue(page(a).getPageOffset() + page(a).getContent().length() > offset);
        }
    }
}
