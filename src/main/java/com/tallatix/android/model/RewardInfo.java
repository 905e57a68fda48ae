package com.tallatix.android.model;

/**
 * The end of a book: the reward text and the end page.
 */
public class RewardInfo {

    private String title;
    private String content;
    /**
     * Defaults to false until setCopyRight is called.
     */
    private boolean copyRight;
    private String rewardUrl;
    /**
     * Held as a single String; nothing here parses or splits it.
     */
    private String bookEndAdInfo;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCopyRight() {
        return copyRight;
    }

    public void setCopyRight(boolean copyRight) {
        this.copyRight = copyRight;
    }

    public String getRewardUrl() {
        return rewardUrl;
    }

    public void setRewardUrl(String rewardUrl) {
        this.rewardUrl = rewardUrl;
    }

    public String getBookEndAdInfo() {
        return bookEndAdInfo;
    }

    public void setBookEndAdInfo(String bookEndAdInfo) {
        this.bookEndAdInfo = bookEndAdInfo;
    }

}
