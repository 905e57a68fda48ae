package com.tallatix.android.model;

/**
 * A book of the bookshelf: the server's book with the read position and the download record.
 * status is the download state: 0 none or queued, 1 downloading, 2 finished.
 */
public class BookDetail extends Book {

    /**
     * There is no setter: the read position is changed by mutating the object getChapter returns,
     * so it is never null.
     */
    private ChapterContent chapter = new ChapterContent();
    private String coverPageUrl;
    private String lineText;
    private String time;
    private String date;
    private boolean onShelf;
    private boolean selected;
    /**
     * 0 none or queued, 1 downloading, 2 finished; the default 0 means a fresh BookDetail counts
     * as not downloaded.
     */
    private int status;
    private long size;
    private String downloadUrl;

    public BookDetail() {
    }

    public BookDetail(Book book) {
        // The local fields keep their defaults: status 0, not on shelf, not selected.
        setBookInfo(book);
    }

    /**
     * Copies the server fields of the book; the local fields are left alone.
     */
    public void setBookInfo(Book book) {
        // A null book throws NullPointerException here, before any field is copied.
        setBookId(book.getBookId());
        setBookName(book.getBookName());
        setAuthor(book.getAuthor());
        setTotalSize(book.getTotalSize());
        setChapterCount(book.getChapterCount());
        setDetailUrl(book.getDetailUrl());
        setCoverUrl(book.getCoverUrl());
        setSerial(book.isSerial());
        setBookStatus(book.isBookStatus());
        setMusicId(book.getMusicId());
        setAdType1(book.getAdType1());
        setAdType2(book.getAdType2());
    }

    public boolean isDownloadStarted() {
        // True for 1 and 2, so a finished download also counts as started; 0 and negative values
        // do not.
        return status >= 1;
    }

    public boolean isDownloadFinished() {
        return status == 2;
    }

    /**
     * The book was downloaded before chapters were added to it.
     */
    public boolean isOutdated() {
        // Status 2 with chapterTotalSize 40 and chapterCount 42 is outdated; status 1 never is,
        // whatever the sizes.
        return isDownloadFinished() && getChapterTotalSize() < getChapterCount();
    }

    /**
     * The second text line of the download record: the author.
     */
    public String getExtraInfo() {
        // Never returns null, so a book without author shows an empty line.
        return getAuthor() == null ? "" : getAuthor();
    }

    public ChapterContent getChapter() {
        return chapter;
    }

    public String getCoverPageUrl() {
        return coverPageUrl;
    }

    public void setCoverPageUrl(String coverPageUrl) {
        this.coverPageUrl = coverPageUrl;
    }

    public String getLineText() {
        return lineText;
    }

    public void setLineText(String lineText) {
        this.lineText = lineText;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public boolean isOnShelf() {
        return onShelf;
    }

    public void setOnShelf(boolean onShelf) {
        this.onShelf = onShelf;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

}
