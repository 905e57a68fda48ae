/*
 * Carries one book's server data with an ApiResult header in result, and is extended by
 * BookDetail, which adds local shelf and download state. BookSummary and BookDetail both build
 * from a Book by copying fields one by one, so a field added here is lost in those copies unless
 * their copy code is extended too.
 */
package com.tallatix.android.model;

/**
 * A book as the server describes it. totalSize is the length in characters.
 */
public class Book {

    /**
     * Neither BookDetail.setBookInfo nor the BookSummary constructor copies this header, so only
     * the answer object itself holds it.
     */
    private ApiResult result;
    private String bookId;
    private String bookName;
    private String author;
    private int totalSize;
    private int chapterCount;
    /**
     * BookDetail.isOutdated compares this value with chapterCount once a download has status 2.
     * BookDetail.setBookInfo copies chapterCount but not this field, so a BookDetail keeps
     * whatever chapterTotalSize was set on it directly; with chapterTotalSize 40 and chapterCount
     * 42 it reports outdated.
     */
    private int chapterTotalSize;
    private String detailUrl;
    private String coverUrl;
    /**
     * serial and bookStatus are copied unchanged into BookSummary and BookDetail, so their meaning
     * must stay the same in all three types.
     */
    private boolean serial;
    private boolean bookStatus;
    private String musicId;
    private String adType1;
    private String adType2;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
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

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public int getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(int totalSize) {
        this.totalSize = totalSize;
    }

    public int getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(int chapterCount) {
        this.chapterCount = chapterCount;
    }

    public int getChapterTotalSize() {
        return chapterTotalSize;
    }

    public void setChapterTotalSize(int chapterTotalSize) {
        this.chapterTotalSize = chapterTotalSize;
    }

    public String getDetailUrl() {
        return detailUrl;
    }

    public void setDetailUrl(String detailUrl) {
        this.detailUrl = detailUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    public boolean isSerial() {
        return serial;
    }

    public void setSerial(boolean serial) {
        this.serial = serial;
    }

    public boolean isBookStatus() {
        return bookStatus;
    }

    public void setBookStatus(boolean bookStatus) {
        this.bookStatus = bookStatus;
    }

    public String getMusicId() {
        return musicId;
    }

    public void setMusicId(String musicId) {
        this.musicId = musicId;
    }

    public String getAdType1() {
        return adType1;
    }

    public void setAdType1(String adType1) {
        this.adType1 = adType1;
    }

    public String getAdType2() {
        return adType2;
    }

    public void setAdType2(String adType2) {
        this.adType2 = adType2;
    }

}
