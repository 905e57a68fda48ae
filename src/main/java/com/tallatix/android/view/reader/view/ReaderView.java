package com.tallatix.android.view.reader.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.model.BookDetail;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.view.reader.BookManager;
import com.tallatix.android.view.reader.Page;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The page of both readers and the anchor of their popups. It draws the page on screen, turns
 * pages with the flip animation, and reports taps and long presses to its activity.
 */
public class ReaderView extends android.view.View implements Runnable
{
    /** How long a page turn is animated, in ms. */
    private static final long FLIP_TIME = 300L;

    /**
     * Taps and long presses on the page. The area of a tap is 0 for the left third, 1 for the
     * centre and 2 for the right third.
     */
    public interface OnPageTouchListener
    {
        void onPageTap(int area);

        void onPageLongPress(String line);
    }

    /** The bookmark ribbon, drawn on bookmarked pages and shown in the top bar. */
    public Bitmap bookmarkBitmap;
    /** The page drawn. */
    public Page currentPage;
    private BookManager manager;
    private OnPageTouchListener pageTouchListener;
    private float density;
    private boolean bookmarked = false;
    private Page lastPage;
    /**
     * forward, flipStart and lastPage describe the flip in progress; lastPage is null when no flip
     * runs.
     */
    private boolean forward;
    private long flipStart;
    private float touchY;
    private boolean longPressed;

    public ReaderView(Context context, BookManager manager) {
        super(context);
        this.manager = manager;
        manager.setReaderView(this);
        density = context.getResources().getDisplayMetrics().density;
        // a red ribbon with a notch at its lower end
        int width = (int) (20.0F * density);
        // At density 2.0 the ribbon is 40 x 96 px.
        int height = (int) (48.0F * density);
        bookmarkBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        path.lineTo(width, height);
        // The notch point is centred, half a width above the bottom edge: 20 px up on a 40 px
        // ribbon.
        path.lineTo(width / 2, height - width / 2);
        path.lineTo(0, height);
        path.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(0xFFD03030);
        new Canvas(bookmarkBitmap).drawPath(path, paint);
    }

    public void setOnPageTouchListener(OnPageTouchListener listener) {
        pageTouchListener = listener;
    }

    /**
     * Redraws the page, and looks up again whether it is bookmarked.
     */
    public void refreshPage() {
        // Cached for onDraw, so the controller is not asked on every frame of a flip.
        bookmarked = manager.getPageController().isBookmarked();
        invalidate();
    }

    /**
     * Turns to the next or previous page of the chapter with the flip animation. Returns false
     * at the chapter's edge, or when no page is shown.
     */
    public boolean turnPage(boolean next) {
        if (currentPage == null) {
            return false;
        }
        // The page shown is kept before the controller moves, so it can be drawn over the new one
        // during the flip.
        Page page = currentPage;
        if (next ? !manager.getPageController().nextPage() : !manager.getPageController().previousPage()) {
            return false;
        }
        lastPage = page;
        forward = next;
        // onDraw measures the animation from this time. No redraw is requested here.
        flipStart = System.currentTimeMillis();
        return true;
    }

    /** The width lines are broken to. */
    public int getTextWidth() {
        // Padding on both sides: on a 1080 px view at density 3.0, 1080 - 96 = 984 px.
        return getViewWidth() - 2 * getPadding();
    }

    /** How many lines a page holds. */
    public int getLinesPerPage() {
        int lineHeight = getLineHeight();
        // One lineSpace is added back because the last line needs none below it. For 1920 px, bars
        // of 2 x 150, lineSpace 10 and line height 70: (1920 - 300 + 10) / 70 = 23 lines. The
        // result is never below 1.
        return Math.max(1, (getViewHeight() - 2 * getBarHeight() + manager.getLineSpace()) / lineHeight);
    }

    public boolean isBookmarked() {
        return manager.getPageController().isBookmarked();
    }

    /**
     * Writes the page on screen into the book's shelf record, where reading resumes.
     */
    public void savePosition() {
        // Nothing is saved for a book that is not on the shelf, or when no page is shown.
        BookDetail book = BookshelfDataStore.getBook(manager.getBook().getBookId());
        if (book == null || currentPage == null) {
            return;
        }
        ChapterContent chapter = currentPage.getChapterContent();
        book.getChapter().setChapterId(chapter.getChapterId());
        book.getChapter().setChapterNum(chapter.getChapterNum());
        book.getChapter().setChapterName(chapter.getChapterName());
        book.getChapter().setOffset(currentPage.getPageOffset());
        List list = new ArrayList();
        list.add(book);
        // The shelf record is updated and written back as a one-item list.
        new BookshelfDataStore().saveBooks(list, true);
    }

    /** The place in the book, 0-100. */
    public float getReadProgress() {
        return getProgress(currentPage);
    }

    /** The chapter number of the page, which bookmarks keep as their chapter id. */
    public int getChapterId() {
        // Requires a page on screen.
        return currentPage.getChapterContent().getChapterNum();
    }

    public String getPageContent() {
        return currentPage.getContent();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Every size change splits the text into pages again for the new width and height.
        manager.repaginate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 0 at the flip's start and 1 after FLIP_TIME; 150 ms in gives 0.5.
        float progress = (float) (System.currentTimeMillis() - flipStart) / FLIP_TIME;
        // Once the flip ends, lastPage is dropped, so later draws skip the animation.
        if (lastPage == null || progress >= 1.0F) {
            lastPage = null;
            drawPage(canvas, currentPage);
            return;
        }
        // The new page lies under the old one, which moves away.
        drawPage(canvas, currentPage);
        canvas.save();
        int w = getWidth();
        int h = getHeight();
        if (manager.getFlipMode() == 1) {
            // Slide: the old page moves one full width over the flip, left going forward and right
            // going back.
            canvas.translate((forward ? -progress : progress) * w, 0);
        } else {
            // The old page keeps the part before a fold line that runs from a bottom corner over
            // the page: the right corner going forward, the left one going back.
            float fold = (w + h) * (1.0F - progress);
            // far pushes the triangle's other corners outside the view, so only the fold edge cuts
            // through it.
            float far = w + h;
            Path path = new Path();
            if (forward) {
                path.moveTo(-far, -far);
                path.lineTo(fold + far, -far);
                path.lineTo(-far, fold + far);
            } else {
                path.moveTo(w + far, -far);
                path.lineTo(w - fold - far, -far);
                path.lineTo(w + far, fold + far);
            }
            path.close();
            canvas.clipPath(path);
        }
        drawPage(canvas, lastPage);
        canvas.restore();
        // Frames keep coming until progress reaches 1.
        invalidate();
    }

    private void drawPage(Canvas canvas, Page page) {
        // The background is painted even with no page, so an empty view still shows the background
        // paint.
        canvas.drawPaint(manager.getBackgroundPaint());
        if (page == null) {
            return;
        }
        int padding = getPadding();
        int barHeight = getBarHeight();
        Paint accentPaint = manager.getAccentPaint();
        Paint textPaint = manager.getTextPaint();
        String name = page.getChapterContent().getChapterName();
        if (name != null) {
            // The chapter name's baseline sits one padding above the top bar's lower edge.
            canvas.drawText(name, padding, barHeight - padding, accentPaint);
        }
        List lines = page.getLines();
        int lineHeight = getLineHeight();
        for (int i = 0; i < lines.size(); i++) {
            // Each baseline is one text size below the top of its slot. With bar 150, line height
            // 70 and size 60, line i = 2 sits at 150 + 140 + 60 = 350.
            canvas.drawText((String) lines.get(i), padding, barHeight + i * lineHeight + textPaint.getTextSize(), textPaint);
        }
        // Progress is drawn only when the total size is above 0, since getProgress divides by it.
        if (manager.getBook().getTotalSize() > 0) {
            canvas.drawText(new DecimalFormat("0.00").format(getProgress(page)) + "%", padding,
                    getHeight() - padding, accentPaint);
        }
        // Only the current page gets the ribbon, never the page flipping away.
        if (page == currentPage && bookmarked) {
            canvas.drawBitmap(bookmarkBitmap, getWidth() - padding - bookmarkBitmap.getWidth(), 0, null);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchY = event.getY();
                longPressed = false;
                // run() fires as the long press unless the finger lifts or the gesture is
                // cancelled first.
                postDelayed(this, ViewConfiguration.getLongPressTimeout());
                break;
            case MotionEvent.ACTION_UP:
                removeCallbacks(this);
                // A lift after a long press is not a tap. The area is x * 3 / width, capped at 2
                // for the right edge; at width 1080, x = 700 gives 1.
                if (!longPressed) {
                    pageTouchListener.onPageTap(Math.min(2, (int) (event.getX() * 3 / getWidth())));
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                removeCallbacks(this);
                break;
            default:
                break;
        }
        // True for every event, so the view keeps receiving the gesture after ACTION_DOWN.
        return true;
    }

    /**
     * The long press: reports the line under the finger.
     */
    @Override
    public void run() {
        longPressed = true;
        // longPressed is set even when there is nothing to report, so the following lift is not
        // taken as a tap.
        if (currentPage == null || currentPage.getLines().isEmpty()) {
            return;
        }
        List lines = currentPage.getLines();
        // The row under touchY, clamped to the page's lines. With bar 150 and line height 70, y =
        // 400 gives row 3; touches in the top bar give row 0.
        int i = (int) (touchY - getBarHeight()) / getLineHeight();
        i = Math.max(0, Math.min(i, lines.size() - 1));
        pageTouchListener.onPageLongPress((String) lines.get(i));
    }

    /** The place of a page in the book, 0-100. */
    private float getProgress(Page page) {
        // The chapter's start plus the offset in the chapter, over the total size: (4000 + 500) *
        // 100 / 90000 = 5.0.
        return (float) (page.getChapterOffset() + page.getPageOffset()) * 100.0F / manager.getBook().getTotalSize();
    }

    private int getPadding() {
        return (int) (16.0F * density);
    }

    /** The height of the chapter name above the text and of the progress below it. */
    private int getBarHeight() {
        // The accent text size plus padding above and below: size 54 at density 3.0 gives 54 + 96
        // = 150.
        return (int) manager.getAccentPaint().getTextSize() + 2 * getPadding();
    }

    private int getLineHeight() {
        // Text size 60 plus lineSpace 10 gives the line height of 70 used in these examples.
        return (int) manager.getTextPaint().getTextSize() + manager.getLineSpace();
    }

    /** The view's size; the screen's until the view is laid out. */
    private int getViewWidth() {
        return getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }

    private int getViewHeight() {
        return getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
    }
}
