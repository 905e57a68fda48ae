package com.tallatix.android.view.reader;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.tallatix.android.AppTestBase;
import com.tallatix.android.common.preset.PresetDataLoader;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.view.bookshelf.BookShelfTabActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens the reader as the app does and works it through its views. Native graphics measure the
 * text as a device would, so pages break where they would on one.
 */
abstract class ReaderTestBase extends AppTestBase {

    BookShelfTabActivity shelf;
    ActivityController<BookActivity> reader;

    /** The preset shelf, a tap on the book's row, and the reader that tap starts, on its first page. */
    BookActivity openBook() {
        PresetDataLoader.initPresetData();
        shelf = Robolectric.buildActivity(BookShelfTabActivity.class).setup().get();
        ListView list = shelf.getListView();
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        reader = Robolectric.buildActivity(BookActivity.class, shadowOf(shelf).getNextStartedActivity()).setup();
        BookActivity a = reader.get();
        waitFor(() -> page(a) != null);
        return a;
    }

    static Page page(BookActivity a) {
        return a.getBookManager().getPageController().getCurrentPage();
    }

    static ChapterContent chapter(BookActivity a) {
        return page(a).getChapterContent();
    }

    /** How many pixels of the page, drawn as the screen would show it, have this colour. */
    static int pixels(BookActivity a, int color) {
        View v = a.getReaderView();
        Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(b));
        int[] all = new int[v.getWidth() * v.getHeight()];
        b.getPixels(all, 0, v.getWidth(), 0, 0, v.getWidth(), v.getHeight());
        int n = 0;
        for (int p : all) {
            n += p == color ? 1 : 0;
        }
        return n;
    }

    static void waitChapter(BookActivity a, int num) {
        waitFor(() -> chapter(a).getChapterNum() == num);
    }

    /** A tap on the left (0), centre (1) or right (2) third of the page. */
    static void tap(BookActivity a, int third) {
        touch(a, third, true);
    }

    static void touch(BookActivity a, int third, boolean up) {
        View v = a.getReaderView();
        float x = v.getWidth() * (2 * third + 1) / 6f;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 150, 0));
        if (up) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, 150, 0));
        }
        shadowOf(getMainLooper()).idle();
    }

    static void key(BookActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(getMainLooper()).idle();
    }

    static String text(int id) {
        return ((TextView) find(id)).getText().toString();
    }

    static void click(int id) {
        click(find(id));
    }

    static void click(View v) {
        v.performClick();
        shadowOf(getMainLooper()).idle();
    }
}
