/*
 * Exercises BookActivity's menu bar and its dialogs: font size, line spacing and typeface, the
 * themes and custom colour picker, brightness and night mode, progress jumps, reader settings and
 * the music panel. Each test opens the book, taps the page's middle to show the menu and clicks
 * through dialog views. It then checks both the settings read back through saved() and their
 * effect on the activity, such as paints, window attributes and page offsets. seek stands in for a
 * finger on a seek bar. The music tests start from openMusic, which opens the reader twice.
 */
package com.tallatix.android.view.reader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SeekBar;

import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.model.FontInfo;
import com.tallatix.android.model.NightModeSettings;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.reader.view.ColorPickerView;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ReaderMenuTest extends ReaderTestBase {

    private static NightModeSettings saved() {
        // Read from Preferences on each call, so assertions check what was persisted rather than
        // what the activity holds in memory.
        return Preferences.getNightModeSettings();
    }

    /** Moves a seek bar as a finger would and lets it go. */
    private static void seek(int id, int progress) {
        SeekBar bar = (SeekBar) find(id);
        bar.setProgress(progress);
        // setProgress does not call onStopTrackingTouch, so it is called directly to run whatever
        // the dialog does on release.
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    @Test
    public void menusShowAndHide() {
        BookActivity a = openBook();
        tap(a, 1);
        assertNotNull(find(R.id.book_menubar_bottom_layout_ib_0));
        assertNotNull(find(R.id.book_menubar_top_layout_user_name));
        // While the menu is shown, a right tap only hides it; the page stays at offset 0.
        tap(a, 2);
        assertNull(find(R.id.book_menubar_bottom_layout_ib_0));
        assertEquals(0, page(a).getPageOffset());
        tap(a, 1);
        // The back key also hides the open menu.
        key(a, KeyEvent.KEYCODE_BACK);
        assertNull(find(R.id.book_menubar_bottom_layout_ib_0));
        tap(a, 1);
        click(R.id.book_menubar_bottom_layout_ib_1);
        assertNotNull(find(R.id.dialog_font_layout_btn_font_large));
        // Closing the font popup through its ImageView removes both the font dialog and the menu
        // bar.
        click(popup(ImageView.class));
        assertNull(find(R.id.dialog_font_layout_btn_font_large));
        assertNull(find(R.id.book_menubar_bottom_layout_ib_0));
    }

    @Test
    public void fontSizeWithinItsBoundsAndTheThreeLineSpacings() {
        BookActivity a = openBook();
        int lines = page(a).getLines().size();
        tap(a, 1);
        click(R.id.book_menubar_bottom_layout_ib_1);
        View larger = find(R.id.dialog_font_layout_btn_font_large);
        // Each click must raise the saved size by 2, capped at 32, until the button disables
        // itself: 21, 23 and so on up to 31, then 32.
        for (int size = 21; larger.isEnabled(); size = Math.min(32, size + 2)) {
            click(R.id.dialog_font_layout_btn_font_large);
            assertEquals(size, saved().getFontSize());
        }
        assertEquals(32, a.getSettings().getFontSize());
        // A larger font leaves fewer lines on a page.
        assertTrue(page(a).getLines().size() < lines);
        View smaller = find(R.id.dialog_font_layout_btn_font_small);
        // Going down, each click lowers the size by 2 with a floor of 13: 30, 28 and so on down to
        // 14, then 13. Afterwards the larger button must be enabled again.
        for (int size = 30; smaller.isEnabled(); size = Math.max(13, size - 2)) {
            click(R.id.dialog_font_layout_btn_font_small);
            assertEquals(size, saved().getFontSize());
        }
        assertEquals(13, saved().getFontSize());
        assertTrue(larger.isEnabled());
        int[] spacing = {R.id.dialog_font_layout_btn_linespace0, R.id.dialog_font_layout_btn_linespace1,
                R.id.dialog_font_layout_btn_linespace2};
        // Starts at -1, so the first spacing passes with any line space of zero or more. Each
        // later one must be strictly larger than the one before.
        int space = -1;
        for (int i = 0; i < 3; i++) {
            click(spacing[i]);
            assertEquals(i, saved().getLineSpacing());
            assertTrue(a.getBookManager().getLineSpace() > space);
            space = a.getBookManager().getLineSpace();
        }
    }

    @Test
    public void changeToTheShippedFont() {
        BookActivity a = openBook();
        tap(a, 1);
        click(R.id.book_menubar_bottom_layout_ib_1);
        click(R.id.dialog_font_layout_btn_font_change);
        ListView list = (ListView) find(R.id.dialog_change_font_layout_lv_font);
        // The font list holds two entries, and the second, named Arvo, is the one picked.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Arvo", ((FontInfo) list.getAdapter().getItem(1)).getDisplayName());
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        click(R.id.changefont_layout_btn_close);
        // Both sides go through File so that the two paths are compared in the same normalised
        // form.
        assertEquals(new File(AppUtil.getStoragePath() + "/tadu/font/1.ttf").getPath(),
                new File(saved().getFontName()).getPath());
        // Once the font is saved, the text paint no longer uses the default typeface.
        assertTrue(a.getBookManager().getTextPaint().getTypeface() != Typeface.DEFAULT);
    }

    @Test
    public void theFiveThemesAndTheCustomColour() {
        BookActivity a = openBook();
        tap(a, 1);
        click(R.id.book_menubar_bottom_layout_ib_2);
        int[] themes = {R.id.dialog_theme_layout_ib_0, R.id.dialog_theme_layout_ib_1, R.id.dialog_theme_layout_ib_2,
                R.id.dialog_theme_layout_ib_3, R.id.dialog_theme_layout_ib_4};
        // For each preset theme, the saved index, the text colour from
        // ThemeConfig.readerColors[i][1] and a background shader are checked.
        for (int i = 4; i >= 0; i--) {
            click(themes[i]);
            assertEquals(i, saved().getThemeIndex());
            assertEquals(ThemeConfig.readerColors[i][1], a.getBookManager().getTextPaint().getColor());
            assertNotNull(a.getBookManager().getBackgroundPaint().getShader());
        }
        click(R.id.dialog_theme_layout_ib_5);
        // Two colour cells are picked from the picker's rows, and its fifth child closes it. This
        // saves theme 5 with the custom text and accent colours asserted below.
        LinearLayout picker = (LinearLayout) popup(ColorPickerView.class);
        ((ViewGroup) picker.getChildAt(1)).getChildAt(8).performClick();
        ((ViewGroup) picker.getChildAt(3)).getChildAt(6).performClick();
        picker.getChildAt(4).performClick();
        assertNull(popup(ColorPickerView.class));
        assertEquals(5, saved().getThemeIndex());
        assertEquals(0xFF8B1A1A, saved().getCustomTextColor());
        assertEquals(0xFF1E3A5F, saved().getCustomAccentColor());
        assertTrue(pixels(a, 0xFF8B1A1A) > 0);
        // The custom theme paints a plain background without a shader.
        assertNull(a.getBookManager().getBackgroundPaint().getShader());
    }

    /** The first switch to night asks to sync with the app's night mode, then shows the guide; later ones do not. */
    @Test
    public void brightnessAndNightModeWithTheSyncPrompt() {
        BookActivity a = openBook();
        tap(a, 1);
        click(R.id.book_menubar_bottom_layout_ib_0);
        // The saved brightness is the bar's progress plus 5, and the window brightness is that
        // value over 100: progress 65 saves 70 and gives 0.7.
        seek(R.id.dialog_brightness_layout_sb, 65);
        assertEquals(70, saved().getBrightness());
        assertEquals(0.7f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        click(R.id.dialog_brightness_layout_btn);
        assertTrue(saved().isNightMode());
        assertTrue(pixels(a, ThemeConfig.readerBackgrounds[6][0]) > 0);
        assertEquals(ThemeConfig.readerColors[6][1], a.getBookManager().getTextPaint().getColor());
        // In night mode the bar shows progress 15 rather than the day value.
        assertEquals(15, ((SeekBar) find(R.id.dialog_brightness_layout_sb)).getProgress());
        // Night brightness is stored apart from day brightness. Progress 5 saves 10, while day
        // brightness stays at 70.
        seek(R.id.dialog_brightness_layout_sb, 5);
        assertEquals(10, saved().getNightBrightness());
        assertEquals(70, saved().getBrightness());
        // Accepting the sync prompt turns on both the book and the app night keys. The guide
        // dialog follows and is dismissed.
        click(R.id.dialog_brightness_sync_layout_btn_positive);
        assertTrue(Preferences.getBoolean("isOpenBookNightKey", false));
        assertTrue(Preferences.getBoolean("isOpenAppNightKey", false));
        click(R.id.dialog_guide_layout_btn_confirm);
        assertNull(find(R.id.dialog_guide_layout_btn_confirm));
        // Switching back to day turns off the app night key and restores the window brightness to
        // 0.7.
        click(R.id.dialog_brightness_layout_btn);
        assertFalse(saved().isNightMode());
        assertFalse(Preferences.getBoolean("isOpenAppNightKey", true));
        assertEquals(0.7f, a.getWindow().getAttributes().screenBrightness, 0.001f);
        // The second switch to night shows no sync prompt, yet still turns the app night key on.
        click(R.id.dialog_brightness_layout_btn);
        assertNull(find(R.id.dialog_brightness_sync_layout_btn_positive));
        assertTrue(Preferences.getBoolean("isOpenAppNightKey", false));
    }

    @Test
    public void jumpByProgressAndBackAndToTheNextAndPreviousChapter() {
        BookActivity a = openBook();
        tap(a, 2);
        int offset = page(a).getPageOffset();
        tap(a, 1);
        click(R.id.book_menubar_bottom_layout_ib_3);
        // Progress runs from 0 to 10000 over the book's 1438 characters, with integer division.
        // For example, an offset of 400 gives 4000000 / 1438 = 2781.
        assertEquals(offset * 10000 / 1438, ((SeekBar) find(R.id.dialog_jump_layout_seekbar)).getProgress());
        seek(R.id.dialog_jump_layout_seekbar, 6000);
        waitChapter(a, 3);
        // 60 % of the book's 1438 characters is character 862, on this page
        int at = page(a).getChapterOffset() + page(a).getPageOffset();
        assertTrue(at <= 862 && 862 < at + page(a).getContent().length());
        // Cancel returns to chapter 1 at the offset held before the jump.
        click(R.id.dialog_jump_layout_btn_cancel);
        waitChapter(a, 1);
        assertEquals(offset, page(a).getPageOffset());
        click(R.id.dialog_jump_layout_btn_next_chapter);
        waitChapter(a, 2);
        // The previous-chapter button opens that chapter at its start, offset 0.
        click(R.id.dialog_jump_layout_btn_pre_chapter);
        waitChapter(a, 1);
        assertEquals(0, page(a).getPageOffset());
    }

    @Test
    public void aChapterBoughtAfterAJumpIntoItReopensThePageOnScreen() {
        BookActivity a = openBook();
        tap(a, 2);
        int offset = page(a).getPageOffset();
        tap(a, 1);
        click(R.id.book_menubar_bottom_layout_ib_3);
        // 90 % of the book lies in the chapter for sale, so the jump opens its order page.
        seek(R.id.dialog_jump_layout_seekbar, 9000);
        waitFor(() -> find(R.id.dialog_browser_layout_webview) != null);
        server.setBalance(SessionManager.INSTANCE.getAccountInfo().getUsername(), 20);
        ChapterContent shown = chapter(a);
        new DataRequester().subscribeZone(a, "c0005", false, true);
        // The reload replaces the chapter object, so the test waits on identity. It then expects
        // chapter 1 again at the page shown before the jump, with the order page closed.
        waitFor(() -> chapter(a) != shown);
        assertEquals(1, chapter(a).getChapterNum());
        assertEquals(offset, page(a).getPageOffset());
        assertNull(find(R.id.dialog_browser_layout_webview));
    }

    @Test
    public void eachReaderSettingIsSavedAndApplied() {
        BookActivity a = openBook();
        tap(a, 1);
        click(R.id.book_menubar_bottom_layout_ib_4);
        // Opening the settings dialog hides the menu bar.
        assertNull(find(R.id.book_menubar_bottom_layout_ib_0));
        click(R.id.dialog_setting_layout_ll_flip);
        assertEquals("平滑翻页", text(R.id.dialog_setting_layout_tv_flip));
        // The cache count shown and saved is the progress plus 1: progress 4 gives 5.
        seek(R.id.dialog_setting_layout_seekbar_cache, 4);
        assertEquals("5", text(R.id.dialog_setting_layout_tv_cache));
        click(R.id.dialog_setting_layout_ll_sensor);
        click(R.id.dialog_setting_layout_btn_fullscreen);
        click(R.id.dialog_setting_layout_btn_volume);
        click(R.id.dialog_setting_layout_btn_keepScreenOn);
        click(R.id.dialog_setting_layout_btn_left_flippage_mode);
        NightModeSettings s = saved();
        assertTrue(s.getFlipMode() == 1 && s.getCacheCount() == 5 && s.isLandscape() && s.isFullScreen()
                && s.isVolumeKeyFlip() && s.isKeepScreenOn() && s.isLeftFlipMode());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, a.getRequestedOrientation());
        int flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        assertEquals(flags, a.getWindow().getAttributes().flags & flags);
        // Back sent to the dialog closes it without touching the reader.
        ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertNull(find(R.id.dialog_setting_layout_btn_reset));
        // With volume-key flipping on, volume down turns forward and volume up turns back to
        // offset 0.
        key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        int second = page(a).getPageOffset();
        assertTrue(second > 0 && pixels(a, a.getSettings().getTextColor()) > 0);
        key(a, KeyEvent.KEYCODE_VOLUME_UP);
        assertEquals(0, page(a).getPageOffset());
        // Left-flip mode makes a left tap turn forward, to the second page.
        tap(a, 0);
        assertEquals(second, page(a).getPageOffset());
        tap(a, 1);
        click(R.id.book_menubar_bottom_layout_ib_4);
        // Reset restores the values of a freshly built NightModeSettings, the portrait orientation
        // and cleared window flags.
        click(R.id.dialog_setting_layout_btn_reset);
        s = saved();
        NightModeSettings d = new NightModeSettings();
        assertTrue(s.getFlipMode() == d.getFlipMode() && s.getCacheCount() == d.getCacheCount() && !s.isLandscape()
                && !s.isFullScreen() && !s.isVolumeKeyFlip() && !s.isKeepScreenOn() && !s.isLeftFlipMode());
        assertEquals("仿真翻页", text(R.id.dialog_setting_layout_tv_flip));
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, a.getRequestedOrientation());
        assertEquals(0, a.getWindow().getAttributes().flags & flags);
        click(R.id.dialog_setting_layout_btn_close);
        assertNull(find(R.id.dialog_setting_layout_btn_reset));
    }

    /** The reader opened a second time, after the first open registered and got the music channels. */
    private BookActivity openMusic() {
        // The first instance is finished at once. The second open then starts with the music
        // channels that the first one obtained.
        openBook().finish();
        BookActivity a = openBook();
        tap(a, 1);
        click(R.id.book_menubar_top_layout_music_img);
        return a;
    }

    private static View channel(int i) {
        // Children of the channel list in order: 0, 1, 2.
        return ((ViewGroup) find(R.id.dialog_music_layout_other_channel_ll)).getChildAt(i);
    }

    @Test
    public void musicPanelChannelsPlayPauseNextPreviousAndLoopMode() {
        // With this preference set, the click on channel 1 below plays without the network prompt
        // that musicPromptsShowOnce has to answer.
        Preferences.putBoolean("isShowPlayInWifiKey", true);
        BookActivity a = openMusic();
        assertTrue(channel(0).isShown());
        assertFalse(channel(1).isShown());
        // Only the first channel is visible until this control is clicked.
        click(R.id.dialog_music_layout_closed);
        assertTrue(channel(2).isShown());
        click(channel(1));
        assertEquals("轻音乐", Preferences.getString("duoMiclickedChannelKey"));
        assertTrue(a.musicPlayer.isPlaying());
        assertEquals("轻音乐", text(R.id.dialog_progress_layout_tv_music_name));
        click(R.id.dialog_music_layout_pause);
        assertFalse(a.musicPlayer.isPlaying());
        click(R.id.dialog_music_layout_pause);
        assertTrue(a.musicPlayer.isPlaying());
        click(R.id.dialog_music_layout_next);
        // After next the loading view must be gone.
        assertNull(find(R.id.dialog_music_layout_loading_ll));
        click(R.id.dialog_music_layout_previous);
        assertTrue(a.musicPlayer.isPlaying());
        // Each click of the loop button moves the mode one step, from 1 up to 3 and then round to
        // 0.
        for (int mode : new int[] {1, 2, 3, 0}) {
            click(R.id.dialog_music_layout_loop_mode);
            assertEquals(mode, a.musicPlayer.getLoopMode());
        }
    }

    @Test
    public void musicPromptsShowOnce() {
        NightModeSettings volumeKeys = new NightModeSettings();
        // Volume keys are set to turn pages, so the test can show that the music panel takes those
        // keys while it is open.
        volumeKeys.setVolumeKeyFlip(true);
        Preferences.saveSettings(volumeKeys);
        BookActivity a = openMusic();
        click(channel(0));
        // The first click on channel 0 asks about local music; the prompt is declined.
        assertEquals(a.getString(R.string.duomi_scan_local_music), text(R.id.dialog_confirm_layout_tv_message));
        click(R.id.dialog_confirm_layout_btn_negative);
        click(channel(1));
        // The first click on channel 1 asks about playing over the network. Accepting it starts
        // playback.
        assertEquals(a.getString(R.string.duomi_play_in_wifi), text(R.id.dialog_confirm_layout_tv_message));
        click(R.id.dialog_confirm_layout_btn_positive);
        assertTrue(a.musicPlayer.isPlaying());
        // Later clicks on channels 1, 2 and 0 raise no prompt, and the clicked-channel preference
        // holds the last channel clicked.
        click(channel(1));
        click(channel(2));
        assertNull(find(R.id.dialog_confirm_layout_tv_message));
        assertEquals("古典", Preferences.getString("duoMiclickedChannelKey"));
        click(channel(2));
        click(channel(0));
        assertNull(find(R.id.dialog_confirm_layout_tv_message));
        // The panel's own button asks before handing over to the outside player; the prompt is
        // declined.
        click(R.id.dialog_music_layout_duomi);
        assertEquals(a.getString(R.string.duomi_open_duomi), text(R.id.dialog_confirm_layout_tv_message));
        click(R.id.dialog_confirm_layout_btn_negative);
        // While the panel is open, volume down does not turn the page.
        key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertEquals(0, page(a).getPageOffset());
        int toasts = ShadowToast.shownToastCount();
        for (int i = 0; i < 3; i++) { // closed, open, closed: the hint comes once
            click(R.id.book_menubar_top_layout_music_img);
        }
        // Three toggles of the music button show the volume hint only once.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertEquals(a.getString(R.string.duomi_adjusting_volume_message), ShadowToast.getTextOfLatestToast());
        // With the panel closed, volume down turns the page again.
        key(a, KeyEvent.KEYCODE_VOLUME_DOWN);
        assertTrue(page(a).getPageOffset() > 0);
    }
}
