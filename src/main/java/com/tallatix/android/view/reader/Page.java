package com.tallatix.android.view.reader;

import com.tallatix.android.model.ChapterContent;

import java.util.List;

/**
 * One screen of a chapter: its start inside the chapter, its text and its lines.
 */
public class Page
{
    private ChapterContent chapterContent;
    private int pageOffset;
    private String content;
    private List lines;

    /**
     * The lines list is kept as passed. PageController gives each page a list of its own.
     */
    Page(ChapterContent chapterContent, int pageOffset, String content, List lines) {
        this.chapterContent = chapterContent;
        // This is a character index into the chapter text where the page begins.
        this.pageOffset = pageOffset;
        this.content = content;
        this.lines = lines;
    }

    /**
     * The chapter's start in the book, so chapter offset plus page offset is the place in the book.
     */
    public int getChapterOffset() {
        // Worked example: a chapter at 1000 with page offset 250 is place 1250 in the book.
        return chapterContent.getAbsoluteOffset();
    }

    public int getPageOffset() {
        return pageOffset;
    }

    public ChapterContent getChapterContent() {
        return chapterContent;
    }

    public String getContent() {
        return content;
    }

    public List getLines() {
        return lines;
    }
}
