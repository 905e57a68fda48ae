/*
 * Bundles what comes back when one chapter is requested: the header, the book, the chapter with
 * its position, the neighbouring chapter ids, ad and reward data, and an order address. Book and
 * chapter are plain Book and ChapterContent objects, so no BookDetail on the shelf changes until a
 * caller copies them over, for example through BookDetail.setBookInfo.
 */
package com.tallatix.android.model;

/**
 * The answer to a chapter request.
 */
public class ChapterResponse {

    private ApiResult result;
    private Book book;
    private ChapterContent chapter;
    /**
     * The neighbouring ids are Strings like ChapterContent.chapterId; neither has a starting
     * value, so each stays null unless set, and a caller has to test for null before asking for a
     * neighbour.
     */
    private String preChapterId;
    private String nextChapterId;
    private String preAdUrl;
    private String endAdUrl;
    private String adId;
    private boolean cleanAd;
    private RewardInfo rewardInfo;
    private String orderUrl;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public ChapterContent getChapter() {
        return chapter;
    }

    public void setChapter(ChapterContent chapter) {
        this.chapter = chapter;
    }

    public String getPreChapterId() {
        return preChapterId;
    }

    public void setPreChapterId(String preChapterId) {
        this.preChapterId = preChapterId;
    }

    public String getNextChapterId() {
        return nextChapterId;
    }

    public void setNextChapterId(String nextChapterId) {
        this.nextChapterId = nextChapterId;
    }

    public void setPreAdUrl(String preAdUrl) {
        this.preAdUrl = preAdUrl;
    }

    public void setEndAdUrl(String endAdUrl) {
        this.endAdUrl = endAdUrl;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setCleanAd(boolean cleanAd) {
        this.cleanAd = cleanAd;
    }

    public RewardInfo getRewardInfo() {
        return rewardInfo;
    }

    public void setRewardInfo(RewardInfo rewardInfo) {
        this.rewardInfo = rewardInfo;
    }

    public String getOrderUrl() {
        return orderUrl;
    }

    public void setOrderUrl(String orderUrl) {
        this.orderUrl = orderUrl;
    }

}
