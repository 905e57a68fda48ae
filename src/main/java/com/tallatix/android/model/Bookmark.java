/*
 * Records one saved reading place inside a chapter of a book, keyed by the local row id, together
 * with the line text and a time kept as text.
 */
package com.tallatix.android.model;

/**
 * A bookmark; the id is the row id of the local store.
 */
public class Bookmark {

    private int id;
    private String bookId;
    /**
     * Unlike ChapterContent, the chapter id here is an int and the chapter number a String, so
     * moving a position between the two types needs Integer.parseInt one way and String.valueOf
     * the other; parseInt throws NumberFormatException on non-digit text.
     */
    private int chapterId;
    private String chapterNum;
    private String chapterName;
    private String lineText;
    private int offset;
    private String time;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public int getChapterId() {
        return chapterId;
    }

    public void setChapterId(int chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterNum() {
        return chapterNum;
    }

    public void setChapterNum(String chapterNum) {
        this.chapterNum = chapterNum;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public String getLineText() {
        return lineText;
    }

    public void setLineText(String lineText) {
        this.lineText = lineText;
    }

    public int getOffset() {
        return offset;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
