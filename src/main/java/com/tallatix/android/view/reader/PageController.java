package com.tallatix.android.view.reader;

import android.graphics.Paint;

import com.tallatix.android.common.db.BookmarkStore;
import com.tallatix.android.model.ChapterContent;
import com.tallatix.android.view.reader.view.ReaderView;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits one chapter into pages and keeps the page on screen.
 */
public class PageController
{
    private BookManager manager;
    private ChapterContent chapter;
    private String text = "";
    private List pages = new ArrayList();
    private int index = 0;

    PageController(BookManager manager) {
        this.manager = manager;
    }

    /**
     * Takes a new chapter and shows the page holding its offset, or its last page.
     */
    void setChapter(ChapterContent chapter, String text, boolean lastPage) {
        this.chapter = chapter;
        this.text = text;
        // text.length() lies at or past every page start, so the search picks the last page.
        paginate(lastPage ? text.length() : chapter.getOffset());
    }

    /**
     * Splits the text into lines that fit the view's text width and into pages of as many lines
     * as the view holds, then shows the page holding the given offset.
     */
    void paginate(int offset) {
        // Before setChapter there is nothing to split.
        if (chapter == null) {
            return;
        }
        ReaderView view = manager.getReaderView();
        Paint paint = manager.getTextPaint();
        int width = view.getTextWidth();
        int lineCount = view.getLinesPerPage();
        pages.clear();
        List lines = new ArrayList();
        int pageStart = 0;
        int pos = 0;
        int length = text.length();
        while (pos < length) {
            int end = text.indexOf('\n', pos);
            if (end < 0) {
                end = length;
            }
            int count = 0;
            // An empty paragraph still adds an empty line, so blank lines take space on the page.
            if (pos < end) {
                // At least one character per line, so a very narrow view still moves on.
                count = Math.max(1, paint.breakText(text, pos, end, true, width, null));
            }
            lines.add(text.substring(pos, pos + count));
            pos += count;
            // The newline is stepped over so it does not start the next line. It stays inside the
            // page's content text.
            if (pos == end && end < length) {
                pos++;
            }
            // A lineCount of 0 or less never matches, and the whole chapter becomes one page.
            if (lines.size() == lineCount) {
                pages.add(new Page(chapter, pageStart, text.substring(pageStart, pos), lines));
                lines = new ArrayList();
                pageStart = pos;
            }
        }
        // Trailing lines make the last page. Empty text still gives one page with no lines, so a
        // page always exists after a split.
        if (!lines.isEmpty() || pages.isEmpty()) {
            pages.add(new Page(chapter, pageStart, text.substring(pageStart), lines));
        }
        index = 0;
        // This picks the last page whose start is at or before the offset. For example, with pages
        // starting at 0, 400 and 820, offset 500 gives index 1.
        while (index < pages.size() - 1 && ((Page) pages.get(index + 1)).getPageOffset() <= offset) {
            index++;
        }
        show();
    }

    /** The offset of the page on screen, the place a new pagination keeps. */
    int getOffset() {
        return chapter == null ? 0 : chapter.getOffset();
    }

    public Page getCurrentPage() {
        if (pages.isEmpty()) {
            return null;
        }
        return (Page) pages.get(index);
    }

    /**
     * Returns false on the last page: the activity then opens the next chapter.
     */
    public boolean nextPage() {
        // Paging stays inside the chapter here. The caller moves to the next chapter.
        if (index >= pages.size() - 1) {
            return false;
        }
        index++;
        show();
        return true;
    }

    /**
     * Returns false on the first page: the activity then opens the previous chapter.
     */
    public boolean previousPage() {
        if (index <= 0) {
            return false;
        }
        index--;
        show();
        return true;
    }

    public boolean isBookmarked() {
        Page page = getCurrentPage();
        if (page == null) {
            return false;
        }
        // Only bookmarks at this exact page start match. A new split with other settings can move
        // page starts away from old bookmarks.
        return !BookmarkStore.getBookmarks(manager.getBook().getBookId(),
                page.getChapterContent().getChapterNum(), page.getPageOffset()).isEmpty();
    }

    private void show() {
        Page page = (Page) pages.get(index);
        // The chapter's offset follows the page on screen.
        chapter.setOffset(page.getPageOffset());
        // The view's page is set before refreshPage so the redraw shows it.
        manager.getReaderView().currentPage = page;
        manager.getReaderView().refreshPage();
    }
}
