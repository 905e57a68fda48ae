package com.tallatix.android.view.reader;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.tallatix.android.common.db.BookmarkStore;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.ThemeConfig;
import com.tallatix.android.model.Book;
import com.tallatix.android.model.Bookmark;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.model.NightModeSettings;
import com.tallatix.android.view.reader.view.ReaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * One open book: the book, the paints the settings give, and the pages of the chapter on screen.
 */
public class BookManager
{
    /** Line spacing 0, 1 and 2 as a share of the text size. */
    private static final float[] LINE_SPACINGS = {0.2F, 0.5F, 0.8F};

    private Context context;
    private Book book;
    private PageController pageController;
    private ReaderView readerView;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint accentPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint backgroundPaint = new Paint();
    private int lineSpace = 0;
    private int flipMode = 0;

    public BookManager(Context context, Book book) {
        this.context = context;
        this.book = book;
        pageController = new PageController(this);
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public PageController getPageController() {
        return pageController;
    }

    public ReaderView getReaderView() {
        return readerView;
    }

    /** Called by the ReaderView that draws this book. */
    public void setReaderView(ReaderView readerView) {
        this.readerView = readerView;
    }

    public Paint getTextPaint() {
        return textPaint;
    }

    public Paint getAccentPaint() {
        return accentPaint;
    }

    public Paint getBackgroundPaint() {
        return backgroundPaint;
    }

    /** The space between two lines, in pixels. */
    public int getLineSpace() {
        return lineSpace;
    }

    /** 0 folds the old page away from a corner, 1 slides it off. */
    public int getFlipMode() {
        return flipMode;
    }

    /**
     * Takes the text size, typeface, line spacing, colours, background and flip mode. The pages
     * are split again only by repaginate().
     */
    public void applySettings(NightModeSettings settings) {
        // Font size is in sp, so scaledDensity applies the user's font scale. For example, 18 at
        // scaledDensity 2.0 gives a 36 px text size.
        float scale = context.getResources().getDisplayMetrics().scaledDensity;
        textPaint.setTextSize(settings.getFontSize() * scale);
        textPaint.setColor(settings.getTextColor());
        Typeface typeface = Typeface.DEFAULT;
        if (!"default".equals(settings.getFontName())) {
            try {
                // The font name is used as a file path. Only the name "default" skips loading a
                // file.
                typeface = Typeface.createFromFile(settings.getFontName());
            } catch (Exception e) {
                // a font file that is missing leaves the system font
                e.printStackTrace();
            }
        }
        textPaint.setTypeface(typeface);
        // The accent text stays at 14 sp whatever font size is chosen.
        accentPaint.setTextSize(14.0F * scale);
        accentPaint.setColor(settings.getAccentColor());
        // Worked example: a 36 px text size at spacing 1 gives (int)(36 * 0.5) = 18 px. A spacing
        // index outside 0-2 throws.
        lineSpace = (int) (textPaint.getTextSize() * LINE_SPACINGS[settings.getLineSpacing()]);
        flipMode = settings.getFlipMode();
        // Night mode always uses theme 6. A day theme of 6 or more falls back to 0, so day mode
        // never gets the night background.
        int theme = 6;
        if (!settings.isNightMode()) {
            theme = settings.getThemeIndex();
            if (theme >= 6) {
                theme = 0;
            }
        }
        // Themes 0-4 tile a texture; the custom and night themes are one colour.
        if (theme < 5) {
            // Row [0] is read here as a drawable resource, and the bitmap is decoded again on
            // every call.
            backgroundPaint.setShader(new BitmapShader(BitmapFactory.decodeResource(context.getResources(),
                    ThemeConfig.readerBackgrounds[theme][0]), Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        } else {
            // The shader is cleared first because a paint with a shader ignores its colour.
            backgroundPaint.setShader(null);
            // For themes 5 and up, row [0] is read as a colour value, not a resource.
            backgroundPaint.setColor(ThemeConfig.readerBackgrounds[theme][0]);
        }
    }

    /**
     * Hands a chapter and its text to the pages. The page holding the chapter's offset is shown,
     * or the last page when lastPage is set.
     */
    public void openChapter(ChapterContent chapter, String text, boolean lastPage) {
        pageController.setChapter(chapter, text, lastPage);
    }

    /**
     * Splits the chapter again in the current settings and view size, keeping the place.
     */
    public void repaginate() {
        // The chapter's offset follows the page on screen, so the same text stays in view after
        // the split.
        pageController.paginate(pageController.getOffset());
    }

    /**
     * Adds a bookmark for the page on screen, or deletes the page's bookmarks.
     */
    public void updateBookmark(boolean delete) {
        // This needs a chapter to be open. With no pages, getCurrentPage returns null.
        Page page = pageController.getCurrentPage();
        ChapterContent chapter = page.getChapterContent();
        if (delete) {
            // Every bookmark at this chapter and exact page offset is deleted, duplicates
            // included.
            List list = BookmarkStore.getBookmarks(book.getBookId(), chapter.getChapterNum(), page.getPageOffset());
            for (int i = 0; i < list.size(); i++) {
                BookmarkStore.deleteBookmark(book.getBookId(), ((Bookmark) list.get(i)).getId());
            }
        } else {
            Bookmark bookmark = new Bookmark();
            bookmark.setBookId(book.getBookId());
            bookmark.setChapterId(chapter.getChapterNum());
            bookmark.setChapterName(chapter.getChapterName());
            bookmark.setOffset(page.getPageOffset());
            // The stored line text is the whole text of the page.
            bookmark.setLineText(page.getContent());
            bookmark.setTime(String.valueOf(AppUtil.getCurrentTime()));
            List list = new ArrayList();
            list.add(bookmark);
            BookmarkStore.addBookmarks(list);
        }
    }
}
