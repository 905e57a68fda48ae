/*
 * Opens BookListPopup the way the reader does, from a running BookActivity, and checks its three
 * tabs: the chapter directory, the bookmarks and the comments. read() builds the reader from the
 * intent SettingsDialogs produces and waits until it shows the wanted chapter. open() then shows
 * the popup, and found() takes its dialog, its list view and the popup object itself, which it
 * gets from the list's click listener. rows() reduces the list's items to comparable values, so
 * most checks compare against range() or a list of strings. bigBook() and restart() replace the
 * book server with one serving an enlarged copy of the stock data, so the paging tests can run on
 * 120 chapters and 62 comments.
 */
package com.tallatix.android.view.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import bookserver.BookServer;

import com.tallatix.android.AppTestBase;
import com.tallatix.android.common.db.BookmarkStore;
import com.tallatix.android.common.preset.PresetDataLoader;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.model.Bookmark;
import com.tallatix.android.model.Chapter;
import com.tallatix.android.model.Comment;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.reader.BookActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The book list popup as the reader opens it: directory, bookmarks, comments. */
public class BookListPopupTest extends AppTestBase {

    /**
     * Holds the enlarged server data for bigBook(); JUnit deletes it after each test.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set by read(); the reader that the popup is opened from.
     */
    private BookActivity reader;
    private Dialog dialog;
    private ListView list;
    /**
     * The popup as found through the list's click listener, so the tests can reach its buttons and
     * text views directly.
     */
    private BookListPopup popup;

    /** Starts the reader on a chapter with the intent the app builds. */
    private void read(int chapter) {
        // The preset import must run first so that the reader has the book.
        PresetDataLoader.initPresetData();
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        // Builds the same intent the app uses to open a chapter, captures it from a throwaway
        // activity and replays it into a new BookActivity.
        SettingsDialogs.openBookActivity(start, "1924", chapter, null, "", 0, -1, false);
        reader = Robolectric.buildActivity(BookActivity.class, shadowOf(start).getNextStartedActivity()).setup().get();
        // Opening a chapter is asynchronous, so the reader is only used once it reports the
        // requested chapter.
        waitFor(() -> reader.getOpenInfo().getChapterIndex() == chapter);
    }

    /** Opens the popup: the directory by the MENU key, comments as the chapter end does. */
    private void open(int type) {
        // Type 1 is the directory, reached here through the MENU key; other types go straight to
        // openBookList.
        if (type == 1) {
            reader.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        } else {
            reader.openBookList(type);
        }
        found();
    }

    /** Takes the popup's dialog and list, and the popup as the list's item listener. */
    private void found() {
        // The loop has no break: when several popups were shown in a test, the last one listed is
        // the one kept.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.findViewById(R.id.mylist_layout_ll) != null) {
                dialog = d;
            }
        }
        list = dialog.findViewById(R.id.mylist_layout_ll);
        // The cast fails unless the popup itself handles item clicks.
        popup = (BookListPopup) list.getOnItemClickListener();
    }

    /** The rows: chapter numbers, comment texts or bookmarked chapters. */
    private List<Object> rows() {
        List<Object> rows = new ArrayList<>();
        ListAdapter a = list.getAdapter();
        // A list with header or footer rows wraps its adapter; unwrapping keeps those rows out of
        // the count and the positions.
        if (a instanceof HeaderViewListAdapter) {
            a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        }
        for (int i = 0; a != null && i < a.getCount(); i++) {
            Object o = a.getItem(i);
            // Any item that is neither a Chapter nor a Comment is cast to Bookmark, so an
            // unexpected type fails with a ClassCastException.
            rows.add(o instanceof Chapter ? (Object) ((Chapter) o).getNumber()
                    : o instanceof Comment ? ((Comment) o).getText() : (Object) ((Bookmark) o).getChapterId());
        }
        return rows;
    }

    /**
     * Inclusive range counting up or down: range(1, 5) is [1, 2, 3, 4, 5], range(5, 1) is [5, 4,
     * 3, 2, 1] and range(7, 7) is [7].
     */
    private static List<Object> range(int from, int to) {
        List<Object> r = new ArrayList<>();
        for (int i = from; from <= to ? i <= to : i >= to; i += from <= to ? 1 : -1) {
            r.add(i);
        }
        return r;
    }

    private String count() {
        return popup.countView.getText().toString();
    }

    private static void click(View v) {
        v.performClick();
    }

    /** Serves the book with 120 chapters and 60 more comments. */
    private void bigBook() throws Exception {
        Path src = Paths.get("stubs/bookserver/data");
        Path dst = tmp.getRoot().toPath();
        try (Stream<Path> s = Files.walk(src)) {
            for (Path p : (Iterable<Path>) s::iterator) {
                // The first walked path is the data folder itself, mapped onto the temporary root,
                // and REPLACE_EXISTING lets that copy succeed on the existing empty folder. The
                // walk lists parents first, so each sub-folder is created before its files are
                // copied.
                Files.copy(p, dst.resolve(src.relativize(p).toString()), StandardCopyOption.REPLACE_EXISTING);
            }
        }
        StringBuilder codes = new StringBuilder("codes=c0001");
        StringBuilder comments = new StringBuilder();
        // Chapter 1 keeps its shipped text. Chapters 2 to 120 get a short heading and body, and
        // their codes are listed after c0001, for 120 codes in all.
        for (int i = 2; i <= 120; i++) {
            codes.append(",c").append(i);
            Files.writeString(dst.resolve("chapters/" + i + ".txt"), "第" + i + "章\n正文" + i);
        }
        for (int i = 1; i <= 60; i++) {
            // Adds 60 tab-separated rows to the shipped comments; with the two already there the
            // book has 62, the total the comment test expects.
            comments.append("comment\t1924\t书友\t2024-04-01 10:00\t评论" + i + "\tfalse\tfalse\n");
        }
        Path book = dst.resolve("book.properties");
        // Only the first codes= line is replaced with the 120-chapter list.
        Files.writeString(book, Files.readString(book).replaceFirst("codes=.*", codes.toString()));
        Files.writeString(dst.resolve("comments.tsv"), comments, StandardOpenOption.APPEND);
        restart(dst.toFile());
    }

    private void restart(File data) {
        // The server field is replaced, so later stop() calls act on the new server.
        server.stop();
        server = new BookServer(data);
        // The number that start(0) returns is used as the port in the base URL the app reads.
        Preferences.putString("baseUrl", "http://127.0.0.1:" + server.start(0));
    }

    @Test
    public void directoryPagesByHeaderAndFooterRows() throws Exception {
        bigBook();
        read(60);
        open(1);
        // Opening at chapter 60 shows a window of 50 chapters, 57 to 106.
        waitFor(() -> rows().equals(range(57, 106)));
        // The header row is the parent of its text. Clicking it loads 49 earlier chapters, giving
        // 8 to 106, or 99 rows.
        click((View) popup.headerMoreText.getParent());
        waitFor(() -> rows().equals(range(8, 106)));
        // The footer loads the remaining chapters up to 120; with nothing left to load, the footer
        // row is removed.
        click((View) popup.footerMoreText.getParent());
        waitFor(() -> rows().equals(range(8, 120)));
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void reverseOrder() {
        read(1);
        open(1);
        // The stock book has five chapters.
        waitFor(() -> rows().size() == 5);
        // The middle button flips the order, and its label shows the order that the next press
        // gives.
        click(popup.bottomMidButton);
        waitFor(() -> rows().equals(range(5, 1)));
        assertEquals("正序", popup.bottomMidButton.getText().toString());
        click(popup.bottomMidButton);
        waitFor(() -> rows().equals(range(1, 5)));
        assertEquals("倒序", popup.bottomMidButton.getText().toString());
    }

    @Test
    public void jumpRangeDialog() throws Exception {
        bigBook();
        read(1);
        open(1);
        // From chapter 1 the first 50 chapters are shown.
        waitFor(() -> rows().equals(range(1, 50)));
        click(popup.bottomRightButton);
        Dialog jump = ShadowDialog.getLatestDialog();
        // The jump dialog's title gives the current chapter out of 120.
        assertEquals("当前位置：1章/120章", ((TextView) jump.findViewById(R.id.mylist_jump_layout_title)).getText().toString());
        ListView ranges = jump.findViewById(R.id.mylist_jump_layout_lv);
        // Ranges come in blocks of 100, and the last one is open-ended.
        assertEquals(Arrays.asList("第1-100章", "第101-最新"),
                Arrays.asList(ranges.getAdapter().getItem(0), ranges.getAdapter().getItem(1)));
        // Picking the second range loads chapters 101 to 120 and closes the jump dialog.
        ranges.performItemClick(null, 1, 1);
        waitFor(() -> rows().equals(range(101, 120)));
        assertFalse(jump.isShowing());
    }

    @Test
    public void chapterOpensInTheReader() {
        read(1);
        open(1);
        waitFor(() -> rows().size() == 5);
        // Clicking item position 3 opens chapter 3 in the same reader and closes the popup.
        list.performItemClick(null, 3, 3);
        waitFor(() -> reader.getOpenInfo().getChapterIndex() == 3);
        assertFalse(dialog.isShowing());
    }

    /** A bookmark on the second page of chapter 2, then one on chapter 1; the bookmark tab. */
    private int twoBookmarks() {
        read(2);
        // Turns one page forward and bookmarks that page; its offset is returned for the later
        // check.
        reader.getReaderView().turnPage(true);
        reader.getBookManager().updateBookmark(false);
        int offset = reader.getBookManager().getPageController().getCurrentPage().getPageOffset();
        // Reopens chapter 1 in the same reader through the app's intent builder.
        SettingsDialogs.openBookActivity(reader, "1924", 1, null, "", 0, -1, false);
        waitFor(() -> reader.getOpenInfo().getChapterIndex() == 1);
        reader.getBookManager().updateBookmark(false);
        open(1);
        // Switches the popup to its bookmark tab.
        click(popup.markButton);
        return offset;
    }

    @Test
    public void bookmarkOpensAtItsPlace() {
        int offset = twoBookmarks();
        // Chapter 2 was bookmarked first and is listed first; the tab counts both bookmarks.
        assertEquals(Arrays.asList(2, 1), rows());
        assertEquals("书签(共2个)", count());
        assertTrue(offset > 0);
        // Position 1 is the chapter 2 bookmark, as the reopened chapter shows. The reader resumes
        // at the saved offset, not at the chapter start.
        list.performItemClick(null, 1, 1);
        waitFor(() -> reader.getOpenInfo().getChapterIndex() == 2);
        assertEquals(offset, reader.getOpenInfo().getReadPosition());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bookmarkDeleted() {
        twoBookmarks();
        // Clicks the delete button of the adapter's row at position 1. Only chapter 1 remains,
        // both in the list and in the store.
        click(list.getAdapter().getView(1, null, list).findViewById(R.id.mylist_bookmark_item_btn_delete));
        assertEquals(Arrays.asList(1), rows());
        assertEquals("书签(共1个)", count());
        assertEquals(1, new BookmarkStore().getBookmarks("1924").size());
    }

    @Test
    public void bookmarksClearedAllThenToastWhenNone() {
        twoBookmarks();
        // On the bookmark tab the right button clears all bookmarks after a confirmation; with
        // none left it shows a toast instead.
        click(popup.bottomRightButton);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_layout_btn_positive).performClick();
        assertEquals("书签(共0个)", count());
        assertEquals(0, new BookmarkStore().getBookmarks("1924").size());
        click(popup.bottomRightButton);
        assertEquals("暂无书签", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentsPageByFooterRow() throws Exception {
        bigBook();
        read(1);
        open(3);
        // Comments come 50 to a page, newest first: the last of the 60 added comments heads the
        // list, while the count shows all 62.
        waitFor(() -> rows().size() == 50);
        assertEquals("评论60", rows().get(0));
        assertEquals("评论(共62条)", count());
        // The footer loads the other 12 comments and is then removed.
        click((View) popup.footerMoreText.getParent());
        waitFor(() -> rows().size() == 62);
        assertEquals(0, list.getFooterViewsCount());
    }

    @Test
    public void commentWrittenAfterEmptyTextHint() {
        read(1);
        open(3);
        waitFor(() -> rows().size() == 2);
        click(popup.bottomRightButton);
        Dialog write = ShadowDialog.getLatestDialog();
        // Submitting empty text shows a toast and keeps the dialog open.
        click(write.findViewById(R.id.dialog_comment_layout_btn_down));
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        assertTrue(write.isShowing());
        ((EditText) write.findViewById(R.id.dialog_comment_layout_et_mycomt)).setText("好书");
        click(write.findViewById(R.id.dialog_comment_layout_btn_down));
        // The new comment is put at the top of the list.
        waitFor(() -> rows().size() == 3);
        assertEquals("好书", rows().get(0));
        assertEquals("发表成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void commentReplied() {
        read(1);
        open(3);
        waitFor(() -> rows().size() == 2);
        // Clicks the reply button of the row at adapter position 2.
        click(list.getAdapter().getView(2, null, list).findViewById(R.id.mylist_comment_item_btn_reply));
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.dialog_comment_layout_et_mycomment)).setText("我也喜欢");
        click(reply.findViewById(R.id.dialog_comment_layout_btn_down));
        waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        // Replying adds no row; instead the replied comment's child total becomes "2", kept as a
        // string.
        waitFor(() -> rows().size() == 2 && "2".equals(((Comment) list.getAdapter().getItem(2)).getChildCommentTotal()));
    }

    @Test
    public void digestCommentsListedAndWritten() {
        read(1);
        // The popup is built directly from a bundle, as a list of type 4 for book "3", and found()
        // then picks it up like an opened one.
        Bundle b = new Bundle();
        b.putInt("listTypeId", 4);
        b.putString("bookId", "3");
        b.putBoolean("isFromBookActivity", true);
        new BookListPopup(reader, b);
        found();
        waitFor(() -> rows().equals(Arrays.asList("一句话就有画面了。")));
        // This list type hides the top tab buttons.
        assertEquals(View.GONE, dialog.findViewById(R.id.mylist_topbutton).getVisibility());
        click(popup.bottomRightButton);
        Dialog write = ShadowDialog.getLatestDialog();
        ((EditText) write.findViewById(R.id.dialog_comment_layout_et_mycomt)).setText("写得好");
        click(write.findViewById(R.id.dialog_comment_layout_btn_down));
        // A comment written here also goes to the top of the list.
        waitFor(() -> rows().equals(Arrays.asList("写得好", "一句话就有画面了。")));
    }

    @Test
    public void bookDetailOpensInAppBrowser() {
        read(1);
        open(1);
        // Without the book's page URL the popup asks the server for it, then opens it.
        popup.pageUrl = null;
        // With the field cleared, this click takes the lookup path.
        click(popup.bottomLeftButton);
        // The popup closes before the browser dialog appears with the book's page.
        waitFor(() -> !dialog.isShowing());
        WebView web = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_browser_layout_webview);
        assertEquals(Preferences.getString("baseUrl", "") + "/book/1924", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void retryAfterServerStopped() {
        read(1);
        // With the server stopped, the directory load fails and its retry button appears.
        server.stop();
        open(1);
        waitFor(() -> popup.directoryRetryButton.getVisibility() == View.VISIBLE);
        // Restarting on the stock data lets the retry load the five chapters.
        restart(new File("stubs/bookserver/data"));
        click(popup.directoryRetryButton);
        waitFor(() -> rows().size() == 5);
        // The same is checked for the comment tab, which has its own retry button.
        server.stop();
        click(popup.contentButton);
        waitFor(() -> popup.commentRetryButton.getVisibility() == View.VISIBLE);
        restart(new File("stubs/bookserver/data"));
        click(popup.commentRetryButton);
        waitFor(() -> rows().size() == 2);
    }

    /** The directory by the MENU key, the three tabs, closing by BACK and by the return button. */
    @Test
    public void directoryByMenuKeyTabsAndClosing() {
        read(1);
        open(1);
        waitFor(() -> rows().equals(range(1, 5)));
        assertEquals(0, list.getFooterViewsCount());
        click(popup.markButton);
        assertEquals("书签(共0个)", count());
        click(popup.contentButton);
        waitFor(() -> rows().size() == 2);
        assertEquals("评论(共2条)", count());
        click(popup.directButton);
        assertEquals(range(1, 5), rows());
        assertEquals("目录(共5章)", count());
        // A BACK up event alone closes the popup.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());
        open(1);
        // The return button in the popup's title bar also closes it.
        click(dialog.findViewById(R.id.mylist_right_image));
        assertFalse(dialog.isShowing());
    }
}
