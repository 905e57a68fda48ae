/*
 * Holds a reader position: the book id, the chapter's id, number and name, a read offset, and a
 * preview flag with its chapter data. Only the package-private setters write it; other code reads
 * it through the getters.
 */
package com.tallatix.android.view.reader;

import com.tallatix.android.model.ChapterContent;

/**
 * Where the reader is: the page on screen, and the chapter for sale while a preview is open.
 * A purchase reopens the book from here.
 */
public class OpenInfo
{
    private String bookId;
    private String chapterId;
    private int chapterIndex;
    private String chapterName;
    private int readPosition;
    private boolean preview;
    private ChapterContent previewData;

    public String getBookId() {
        return bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public String getChapterName() {
        return chapterName;
    }

    public int getReadPosition() {
        return readPosition;
    }

    public boolean isPreview() {
        return preview;
    }

    public ChapterContent getPreviewData() {
        return previewData;
    }

    /**
     * Takes the chapter's id, number and name at call time; chapter must not be null.
     */
    void setPosition(String bookId, ChapterContent chapter, int readPosition) {
        this.bookId = bookId;
        this.chapterId = chapter.getChapterId();
        this.chapterIndex = chapter.getChapterNum();
        this.chapterName = chapter.getChapterName();
        this.readPosition = readPosition;
    }

    /**
     * Kept apart from setPosition, so moving the position leaves the preview state as it was.
     */
    void setPreview(boolean preview, ChapterContent previewData) {
        this.preview = preview;
        this.previewData = previewData;
    }
}
