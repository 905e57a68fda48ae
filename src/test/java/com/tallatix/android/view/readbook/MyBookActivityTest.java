/*
 * Exercises MyBookActivity, the single-book reader, opened with the intent the main screen starts
 * after the preset import. Input reaches it as real touch and key events: tap() hits the middle of
 * a third of the page, drag() puts a finger on a seek bar and key() sends a full key press. Each
 * helper then idles the main looper for half a second so that posted work runs before the checks.
 * The tests read results from three places: the page on screen, the paints held in the private
 * bookManager field, and the NightModeSettings saved to Preferences. register() and launch() set
 * up an account first for the tests that need one.
 */
package com.tallatix.android.view.readbook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tallatix.android.AppTestBase;
import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.db.BookmarkStore;
import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.common.preset.PresetDataLoader;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.model.Bookmark;
import com.tallatix.android.model.NightModeSettings;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.TDGroupActivity;
import com.tallatix.android.view.reader.BookActivity;
import com.tallatix.android.view.reader.BookManager;
import com.tallatix.android.view.reader.Page;
import com.tallatix.android.view.reader.view.ColorPickerView;

import java.io.File;
import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The single-book reader as this edition's main screen opens it, worked through its menus. */
public class MyBookActivityTest extends AppTestBase {

    /**
     * Kept so that tests can drive the lifecycle through pause, stop and destroy.
     */
    private ActivityController<MyBookActivity> run;
    private MyBookActivity a;

    /** The first run: preset import, then the registration that saves the account and music channels. */
    private static void register() {
        PresetDataLoader.initPresetData();
        // A one-element array, so the callback lambda can set the flag.
        boolean[] done = {false};
        new DataRequester().register(Robolectric.buildActivity(Activity.class).setup().get(), r -> done[0] = true);
        waitFor(() -> done[0]);
    }

    /** A start of the main screen; the activity it starts, or null. */
    private static Intent launch() {
        // Null when the main screen starts nothing.
        return shadowOf(Robolectric.buildActivity(TDGroupActivity.class).setup().get()).getNextStartedActivity();
    }

    /** The book the main screen opens after the preset import. */
    private void open() {
        PresetDataLoader.initPresetData();
        // MyBookActivity is built from the intent that launch() returns, the one the main screen
        // starts.
        run = Robolectric.buildActivity(MyBookActivity.class, launch()).setup();
        a = run.get();
    }

    private Page page() {
        return a.getBookView().currentPage;
    }

    private int chapter() {
        return page().getChapterContent().getChapterNum();
    }

    private BookManager manager() {
        // The field is read by reflection, so renaming that private field breaks these tests.
        return ReflectionHelpers.getField(a, "bookManager");
    }

    private static NightModeSettings saved() {
        // Returns the settings as saved, not as the activity holds them.
        return Preferences.getNightModeSettings();
    }

    /** A tap on the left (0), centre (1) or right (2) third of the page. */
    private void tap(int third) {
        View v = a.getBookView();
        // (2 * third + 1) / 6 is the middle of each third: on a 480-pixel view, thirds 0, 1 and 2
        // give x = 80, 240 and 400, and y is fixed at 150.
        float x = v.getWidth() * (2 * third + 1) / 6f;
        long t = SystemClock.uptimeMillis();
        // Down and up carry the same time, making an instant tap.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 150, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 150, 0));
        idle();
    }

    private void key(int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    private static void idle() {
        // Runs everything posted within the next half second, delayed work included.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    private static void click(int id) {
        click(find(id));
    }

    private static void click(View v) {
        v.performClick();
        idle();
    }

    /** A finger put down on a seek bar at this share of its length and lifted. */
    private static void drag(int id, float share) {
        SeekBar bar = (SeekBar) find(id);
        // The track start plus the share of the track between the paddings: with padding 10 on
        // each side and a width of 300, a share of 0.6 gives x = 10 + 0.6 × 280 = 178.
        float x = bar.getPaddingLeft() + share * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        long t = SystemClock.uptimeMillis();
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, bar.getHeight() / 2f, 0));
        idle();
    }

    @Test
    public void theMainScreenOpensTheShippedBookAndItsPagesTurnAcrossChapters() {
        open();
        assertEquals("1924", MyBookActivity.getBookId());
        assertEquals(1, chapter());
        assertEquals(0, page().getPageOffset());
        assertTrue(page().getContent().startsWith("第一章 雨夜\n"));
        // A right tap turns one page forward within chapter 1.
        tap(2);
        assertTrue(page().getPageOffset() > 0);
        // Turning on through chapter 1 eventually lands on chapter 2's first page.
        while (chapter() == 1) {
            tap(2);
        }
        assertEquals(2, chapter());
        assertTrue(page().getContent().startsWith("第二章 旧书铺"));
        // A left tap on a chapter's first page goes back to the previous chapter's last page, not
        // to its start.
        tap(0);
        assertEquals(1, chapter());
        assertTrue(page().getPageOffset() > 0);
        while (page().getPageOffset() > 0) {
            tap(0);
        }
        // On the book's first page a further left tap stays put.
        tap(0);
        assertEquals(1, chapter());
        assertEquals(0, page().getPageOffset());
    }

    @Test
    public void menusAndTheSideHandle() {
        open();
        // A centre tap opens the top and bottom bars and the side handle, which is an ImageView
        // popup.
        tap(1);
        assertNotNull(find(R.id.book_menubar_bottom_layout_ib_0));
        assertNotNull(find(R.id.book_menubar_top_layout_user_img));
        assertNotNull(popup(ImageView.class));
        // With the menu open, a right tap only closes it; the offset stays 0.
        tap(2);
        assertNull(find(R.id.book_menubar_bottom_layout_ib_0));
        assertNull(popup(ImageView.class));
        assertEquals(0, page().getPageOffset());
        key(KeyEvent.KEYCODE_MENU);
        assertNotNull(find(R.id.book_menubar_bottom_layout_ib_0));
        key(KeyEvent.KEYCODE_MENU);
        assertNull(find(R.id.book_menubar_bottom_layout_ib_0));
        tap(1);
        // Opening the font panel after the theme panel replaces the theme panel.
        click(R.id.book_menubar_bottom_layout_ib_2);
        click(R.id.book_menubar_bottom_layout_ib_1);
        assertNull(find(R.id.dialog_theme_layout_ib_0));
        assertNotNull(find(R.id.dialog_font_layout_btn_font_large));
        // The side handle closes the panel and the bars together.
        click(popup(ImageView.class));
        assertNull(find(R.id.dialog_font_layout_btn_font_large));
        assertNull(find(R.id.book_menubar_bottom_layout_ib_0));
        assertNull(popup(ImageView.class));
        tap(1);
        click(R.id.book_menubar_bottom_layout_ib_0);
        // The first BACK closes the open panel and the bars; only the second BACK finishes the
        // activity.
        key(KeyEvent.KEYCODE_BACK);
        assertNull(find(R.id.dialog_brightness_layout_btn));
        assertNull(find(R.id.book_menubar_bottom_layout_ib_0));
        assertFalse(a.isFinishing());
        key(KeyEvent.KEYCODE_BACK);
        assertTrue(a.isFinishing());
    }

    @Test
    public void bookmarkToggleIsSavedWithItsPosition() {
        open();
        tap(2);
        int offset = page().getPageOffset();
        tap(1);
        click(R.id.book_menubar_top_layout_mk);
        // The bookmark is stored under book, chapter and page offset, together with the page's
        // text and a time.
        List<Bookmark> marks = BookmarkStore.getBookmarks("1924", 1, offset);
        assertEquals(1, marks.size());
        assertEquals(page().getContent(), marks.get(0).getLineText());
        assertNotNull(marks.get(0).getTime());
        assertTrue(a.getBookView().isBookmarked());
        View ribbon = find(R.id.book_menubar_top_layout_mk_h);
        // The ribbon removes the bookmark, and the busy flag is cleared once the toggle is done.
        click(ribbon);
        assertTrue(BookmarkStore.getBookmarks("1924", 1, offset).isEmpty());
        assertEquals(View.INVISIBLE, ribbon.getVisibility());
        assertFalse(a.bookmarkBusy);
        click(R.id.book_menubar_top_layout_mk);
        assertEquals(View.VISIBLE, ribbon.getVisibility());
        // This right tap only closes the open menu, so the centre tap reopens it on the same
        // bookmarked page, where the ribbon shows.
        tap(2);
        tap(1);
        assertTrue(find(R.id.book_menubar_top_layout_mk_h).isShown());
    }

    @Test
    public void brightnessAndNightModeWithTheSyncPrompt() {
        open();
        tap(1);
        click(R.id.book_menubar_bottom_layout_ib_0);
        // The test expects 65/95 of the bar to be saved as brightness 70 and applied to the window
        // as 0.7.
        drag(R.id.dialog_brightness_layout_sb, 65 / 95f);
        assertEquals(70, saved().getBrightness());
        assertEquals(0.7f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        // Night mode takes the reader colours of row 6 and dims the window to 0.2, then asks
        // whether to sync with the app.
        click(R.id.dialog_brightness_layout_btn);
        assertTrue(saved().isNightMode());
        assertEquals(ThemeConfig.readerColors[6][1], manager().getTextPaint().getColor());
        assertEquals(0.2f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        // Accepting sets both night keys, and a guide dialog follows.
        click(R.id.dialog_brightness_sync_layout_btn_positive);
        assertTrue(Preferences.getBoolean("isOpenBookNightKey", false));
        assertTrue(Preferences.getBoolean("isOpenAppNightKey", false));
        click(R.id.dialog_guide_layout_btn_confirm);
        assertNull(find(R.id.dialog_guide_layout_btn_confirm));
        // Leaving night mode clears the app key and restores theme 0's colours.
        click(R.id.dialog_brightness_layout_btn);
        assertFalse(saved().isNightMode());
        assertFalse(Preferences.getBoolean("isOpenAppNightKey", true));
        assertEquals(ThemeConfig.readerColors[0][1], manager().getTextPaint().getColor());
        // The sync choice holds: entering night mode again sets the app key without a prompt.
        click(R.id.dialog_brightness_layout_btn);
        assertNull(find(R.id.dialog_brightness_sync_layout_btn_positive));
        assertTrue(Preferences.getBoolean("isOpenAppNightKey", false));
    }

    @Test
    public void fontSizeLineSpacingAndChangeFont() {
        open();
        int lines = page().getLines().size();
        tap(1);
        click(R.id.book_menubar_bottom_layout_ib_1);
        // Presses until the button disables at the largest size, 32; larger text fits fewer lines
        // on the page.
        while (find(R.id.dialog_font_layout_btn_font_large).isEnabled()) {
            click(R.id.dialog_font_layout_btn_font_large);
        }
        assertEquals(32, saved().getFontSize());
        assertTrue(page().getLines().size() < lines);
        // The smallest size is 13, and the text paint uses exactly that size.
        while (find(R.id.dialog_font_layout_btn_font_small).isEnabled()) {
            click(R.id.dialog_font_layout_btn_font_small);
        }
        assertEquals(13, saved().getFontSize());
        assertEquals(13, (int) manager().getTextPaint().getTextSize());
        int[] spacing = {R.id.dialog_font_layout_btn_linespace0, R.id.dialog_font_layout_btn_linespace1,
                R.id.dialog_font_layout_btn_linespace2};
        int space = -1;
        // Each of the three spacing buttons saves its index, and the line space grows with each
        // one.
        for (int i = 0; i < 3; i++) {
            click(spacing[i]);
            assertEquals(i, saved().getLineSpacing());
            assertTrue(manager().getLineSpace() > space);
            space = manager().getLineSpace();
        }
        click(R.id.dialog_font_layout_btn_font_change);
        ListView list = (ListView) find(R.id.dialog_change_font_layout_lv_font);
        assertEquals(2, list.getAdapter().getCount());
        // Picks the second of the two fonts listed; the choice is saved as a file path under the
        // storage path.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        click(R.id.changefont_layout_btn_close);
        // Compared as File paths, which normalise separators.
        assertEquals(new File(AppUtil.getStoragePath() + "/tadu/font/1.ttf").getPath(),
                new File(saved().getFontName()).getPath());
        // The chosen font replaces the default typeface on the text paint.
        assertTrue(manager().getTextPaint().getTypeface() != Typeface.DEFAULT);
    }

    @Test
    public void themesAndTheCustomColour() {
        open();
        tap(1);
        click(R.id.book_menubar_bottom_layout_ib_2);
        int[] themes = {R.id.dialog_theme_layout_ib_0, R.id.dialog_theme_layout_ib_1, R.id.dialog_theme_layout_ib_2,
                R.id.dialog_theme_layout_ib_3, R.id.dialog_theme_layout_ib_4};
        // Each theme sets both the page text colour and the name colour in the top bar to its row
        // of readerColors.
        for (int i = 4; i >= 0; i--) {
            click(themes[i]);
            assertEquals(i, saved().getThemeIndex());
            assertEquals(ThemeConfig.readerColors[i][1], manager().getTextPaint().getColor());
            assertEquals(ThemeConfig.readerColors[i][1],
                    ((TextView) find(R.id.book_menubar_top_layout_user_name)).getCurrentTextColor());
        }
        // The sixth button opens the colour picker. The ninth child of the picker's second child
        // is the swatch clicked, and the picker's fifth child confirms.
        click(R.id.dialog_theme_layout_ib_5);
        ViewGroup picker = (ViewGroup) popup(ColorPickerView.class);
        ((ViewGroup) picker.getChildAt(1)).getChildAt(8).performClick();
        click(picker.getChildAt(4));
        assertFalse(picker.isShown());
        assertEquals(5, saved().getThemeIndex());
        // The custom colour becomes theme 5, and the background paint has no shader.
        assertEquals(0xFF8B1A1A, saved().getCustomTextColor());
        assertEquals(0xFF8B1A1A, manager().getTextPaint().getColor());
        assertNull(manager().getBackgroundPaint().getShader());
    }

    @Test
    public void jumpByProgressAndBack() {
        open();
        tap(2);
        int offset = page().getPageOffset();
        tap(1);
        // Opening the jump panel saves the current place to the bookshelf store.
        click(R.id.book_menubar_bottom_layout_ib_3);
        assertEquals(offset, BookshelfDataStore.getBook("1924").getChapter().getOffset());
        SeekBar bar = (SeekBar) find(R.id.dialog_jump_layout_seekbar);
        // Progress runs to 10000, hundredths of a percent of the book's 1438 characters: an offset
        // of 300 gives 300 × 100 / 1438 × 100, about 2086.
        assertEquals((int) (offset * 100f / 1438 * 100), bar.getProgress());
        assertNull(find(R.id.dialog_jump_layout_btn_pre_chapter));
        assertNull(find(R.id.dialog_jump_layout_btn_next_chapter));
        assertFalse(find(R.id.dialog_jump_layout_btn_cancel).isEnabled());
        drag(R.id.dialog_jump_layout_seekbar, 0.6f);
        // Dragging to 60 % lands in chapter 3.
        assertEquals(3, chapter());
        // 60 % of the book's 1438 characters is character 862, on this page of chapter 3
        int at = page().getChapterOffset() + page().getPageOffset();
        // Converts the progress back to a character index by integer division; the check is that
        // this index falls within the page shown.
        int to = bar.getProgress() * 1438 / 10000;
        assertTrue(at <= to && to < at + page().getContent().length());
        // Cancel returns to the place saved when the panel opened and disables itself again.
        click(R.id.dialog_jump_layout_btn_cancel);
        assertEquals(1, chapter());
        assertEquals(offset, page().getPageOffset());
        assertFalse(find(R.id.dialog_jump_layout_btn_cancel).isEnabled());
    }

    @Test
    public void theSettingsDialog() {
        open();
        tap(1);
        // The settings dialog replaces the bars.
        click(R.id.book_menubar_bottom_layout_ib_4);
        assertNull(find(R.id.book_menubar_bottom_layout_ib_0));
        assertNull(find(R.id.dialog_setting_layout_seekbar_cache));
        // The orientation row's label shows the current mode.
        click(R.id.dialog_setting_layout_ll_sensor);
        assertEquals("横屏阅读", text(R.id.dialog_setting_layout_tv_sensor));
        click(R.id.dialog_setting_layout_btn_fullscreen);
        click(R.id.dialog_setting_layout_btn_volume);
        click(R.id.dialog_setting_layout_btn_keepScreenOn);
        // Each button toggles one saved setting; all five are checked together below.
        click(R.id.dialog_setting_layout_btn_left_flippage_mode);
        NightModeSettings s = saved();
        assertTrue(s.isLandscape() && s.isFullScreen() && s.isVolumeKeyFlip() && s.isKeepScreenOn()
                && s.isLeftFlipMode());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        // Only the fullscreen and keep-screen-on bits are compared.
        assertEquals(flags, a.getWindow().getAttributes().flags & flags);
        // A BACK down event alone closes the settings dialog.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(find(R.id.dialog_setting_layout_btn_reset));
        // With volume-key flipping on, volume down turns forward and volume up turns back.
        key(KeyEvent.KEYCODE_VOLUME_DOWN);
        int second = page().getPageOffset();
        assertTrue(second > 0);
        key(KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, page().getPageOffset());
        // In left flip mode a left tap turns forward, to the page that volume down showed.
        tap(0);
        assertEquals(second, page().getPageOffset());
        tap(1);
        click(R.id.book_menubar_bottom_layout_ib_4);
        // Reset clears all five settings and their effects at once.
        click(R.id.dialog_setting_layout_btn_reset);
        s = saved();
        assertTrue(!s.isLandscape() && !s.isFullScreen() && !s.isVolumeKeyFlip() && !s.isKeepScreenOn()
                && !s.isLeftFlipMode());
        assertEquals("竖屏阅读", text(R.id.dialog_setting_layout_tv_sensor));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(0, a.getWindow().getAttributes().flags & flags);
        click(R.id.dialog_setting_layout_btn_close);
        assertNull(find(R.id.dialog_setting_layout_btn_reset));
    }

    private static View channel(int i) {
        // Channel views are children of this row, taken by index.
        return ((ViewGroup) find(R.id.dialog_music_layout_other_channel_ll)).getChildAt(i);
    }

    @Test
    public void musicPanelOnTheSavedChannel() {
        register();
        launch();
        // the channel last chosen in the online reader; this panel has no channel switching
        Preferences.putString("duoMiclickedChannelKey", "轻音乐");
        Preferences.putInt("duoMiclickedChannelIDKey", 1);
        open();
        // Volume-key flipping is set on the live settings before the panel opens.
        a.getSettings().setVolumeKeyFlip(true);
        tap(1);
        click(R.id.book_menubar_top_layout_music_img);
        // Only the saved channel shows, named from the preference.
        assertFalse(channel(0).isShown());
        assertEquals("轻音乐", ((TextView) channel(1)).getText().toString());
        assertTrue(channel(1).isShown());
        assertNull(find(R.id.dialog_music_layout_duomi));
        // The pause button starts playback, and the progress text shows the channel.
        click(R.id.dialog_music_layout_pause);
        assertTrue(a.musicPlayer.isPlaying());
        assertEquals("轻音乐", text(R.id.dialog_progress_layout_tv_music_name));
        click(R.id.dialog_music_layout_pause);
        assertFalse(a.musicPlayer.isPlaying());
        click(R.id.dialog_music_layout_next);
        assertTrue(a.musicPlayer.isPlaying());
        assertNull(find(R.id.dialog_music_layout_loading_ll));
        // Each press advances the loop mode through 1, 2 and 3, then back to 0.
        for (int mode : new int[] {1, 2, 3, 0}) {
            click(R.id.dialog_music_layout_loop_mode);
            assertEquals(mode, a.musicPlayer.getLoopMode());
        }
        // The closed button shows and hides the other channels in turn.
        click(R.id.dialog_music_layout_closed);
        assertTrue(channel(0).isShown() && channel(2).isShown());
        click(R.id.dialog_music_layout_closed);
        assertFalse(channel(0).isShown());
        // The toast count is taken here, so only toasts shown afterwards are counted.
        int toasts = ShadowToast.shownToastCount();
        // Two rounds of pressing the music button twice: its controls do not show, and the two
        // rounds add a single toast.
        for (int i = 0; i < 2; i++) {
            click(R.id.book_menubar_top_layout_music_img);
            assertNull(find(R.id.dialog_music_layout_pause));
            click(R.id.book_menubar_top_layout_music_img);
        }
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.duomi_adjusting_volume_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theAccountPageOpensFromTheAvatarOrTheName() {
        register();
        launch();
        open();
        // The URL is read from the account that register() saved.
        String url = SessionManager.INSTANCE.getAccountInfo().getAccountUrl();
        tap(1);
        assertEquals(SessionManager.INSTANCE.getAccountInfo().getNickname(),
                text(R.id.book_menubar_top_layout_user_name));
        // The avatar opens the account page in a browser dialog and closes the bars.
        click(R.id.book_menubar_top_layout_user_img);
        assertNull(find(R.id.book_menubar_bottom_layout_ib_0));
        Dialog browser = ShadowDialog.getLatestDialog();
        WebView web = browser.findViewById(R.id.dialog_browser_layout_webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        browser.dismiss();
        tap(1);
        // The name reopens the same dialog instance rather than a new one.
        click(R.id.book_menubar_top_layout_user_name);
        assertSame(browser, ShadowDialog.getLatestDialog());
        assertTrue(browser.isShowing());
        // Destroying the activity dismisses its browser dialog.
        run.pause().stop().destroy();
        assertFalse(browser.isShowing());
    }

    @Test
    public void leavingSavesThePlaceAndTheNextStartResumesThere() {
        open();
        while (chapter() == 1) {
            tap(2);
        }
        // Turns one page into chapter 2 so that the saved offset is not 0.
        tap(2);
        int offset = page().getPageOffset();
        key(KeyEvent.KEYCODE_BACK);
        // BACK and then the rest of the lifecycle save the place; a fresh start resumes there.
        run.pause().stop().destroy();
        open();
        assertEquals(2, chapter());
        assertEquals(offset, page().getPageOffset());
    }

    /** Chapter 5 is not shipped: turning or jumping to it opens it in the online reader, at its order page. */
    @Test
    public void pastTheLastShippedChapterTheOnlineReaderOpens() {
        open();
        Intent next = null;
        // At most 30 right taps. getNextStartedActivity removes what it returns, so each tap's
        // start is checked right after that tap.
        for (int i = 0; i < 30 && next == null; i++) {
            tap(2);
            next = shadowOf(a).getNextStartedActivity();
        }
        // The reader stays on chapter 4 and hands chapter 5 to BookActivity in a bundle.
        assertEquals(4, chapter());
        assertEquals(5, next.getBundleExtra("BookActivity").getInt("chapterNum"));
        Robolectric.buildActivity(BookActivity.class, next).setup();
        waitFor(() -> find(R.id.dialog_browser_layout_webview) != null);
        // The online reader opens its browser dialog at the order page for chapter 5's code.
        assertTrue(shadowOf((WebView) find(R.id.dialog_browser_layout_webview)).getLastLoadedUrl()
                .contains("/order?book_id=1924&chapter_id=c0005"));
        tap(1);
        click(R.id.book_menubar_bottom_layout_ib_3);
        // On the jump bar, 95 % also falls past the shipped chapters and starts the online reader,
        // while 50 % stays local, in chapter 3.
        drag(R.id.dialog_jump_layout_seekbar, 0.95f);
        assertEquals(5, shadowOf(a).getNextStartedActivity().getBundleExtra("BookActivity").getInt("chapterNum"));
        drag(R.id.dialog_jump_layout_seekbar, 0.5f);
        assertEquals(3, chapter());
    }
}
