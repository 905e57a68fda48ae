/*
 * Holds one favourite book in a flat form with its own field names, bookAuthor in place of Book's
 * author. It is built empty or from a Book, after which the folder, time and cover page are set
 * separately.
 */
package com.tallatix.android.model;

/**
 * A favourite book. time is in milliseconds; an unset folderId means the default folder.
 */
public class BookSummary {

    private String bookId;
    private String bookName;
    private String bookAuthor;
    private String coverUrl;
    private String coverPageUrl;
    private boolean bookStatus;
    private boolean serial;
    /**
     * Stays 0 after the Book constructor, since Book carries no time, so a caller must set it
     * before the value means a real moment.
     */
    private long time;
    private String folderId;

    public BookSummary() {
    }

    /**
     * Copies six fields from the book; coverPageUrl and folderId stay null and time stays 0, so by
     * the rule above a summary built this way belongs to the default folder until setFolderId is
     * called. A null book throws NullPointerException on the first getter.
     */
    public BookSummary(Book book) {
        bookId = book.getBookId();
        bookName = book.getBookName();
        bookAuthor = book.getAuthor();
        coverUrl = book.getCoverUrl();
        serial = book.isSerial();
        bookStatus = book.isBookStatus();
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookAuthor() {
        return bookAuthor;
    }

    public void setBookAuthor(String bookAuthor) {
        this.bookAuthor = bookAuthor;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public String getCoverPageUrl() {
        return coverPageUrl;
    }

    public void setCoverPageUrl(String coverPageUrl) {
        this.coverPageUrl = coverPageUrl;
    }

    public boolean isBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(boolean bookStatus) {
        this.bookStatus = bookStatus;
    }

    public boolean isSerial() {
        return serial;
    }

    public void setSerial(boolean serial) {
        this.serial = serial;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getFolderId() {
        return folderId;
    }

    public void setFolderId(String folderId) {
        this.folderId = folderId;
    }

}
