/*
 * Describes one chapter and a read position within it. BookDetail creates one eagerly and offers
 * no setter for it, so the read position of a shelf book changes only through these setters,
 * called on the object that getChapter returns.
 */
package com.tallatix.android.model;

/**
 * A chapter of a book and the read position in it.
 */
public class ChapterContent {

    private String bookId;
    private String chapterId;
    private int chapterNum;
    private String chapterName;
    private int chapterSize;
    /**
     * Both offsets start at 0, so a fresh instance points at the start. The setters accept any
     * int, negative values included, so any bound check against chapterSize or the book's
     * totalSize is left to the caller.
     */
    private int absoluteOffset;
    private int offset;
    private String chapterUrl;

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(int chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public int getChapterSize() {
        return chapterSize;
    }

    public void setChapterSize(int chapterSize) {
        this.chapterSize = chapterSize;
    }

    public int getAbsoluteOffset() {
        return absoluteOffset;
    }

    public void setAbsoluteOffset(int absoluteOffset) {
        this.absoluteOffset = absoluteOffset;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getChapterUrl() {
        return chapterUrl;
    }

    public void setChapterUrl(String chapterUrl) {
        this.chapterUrl = chapterUrl;
    }

}
