/*
 * Holds the answer to a purchase request: an ApiResult status, a recharge URL and a tip text, the
 * bought Book, and its download URL with file size, as plain fields with no logic tying them
 * together.
 */
package com.tallatix.android.model;

/**
 * The answer to a purchase.
 */
public class SubscribeResponse {

    private ApiResult status;
    private String rechargeUrl;
    private String tip;
    private Book book;
    private String downloadUrl;
    /**
     * A long, so it stays 0 until setFileSize is called; no unit is fixed by this class.
     */
    private long fileSize;

    public ApiResult getStatus() {
        return status;
    }

    public void setStatus(ApiResult status) {
        this.status = status;
    }

    public String getRechargeUrl() {
        return rechargeUrl;
    }

    public void setRechargeUrl(String rechargeUrl) {
        this.rechargeUrl = rechargeUrl;
    }

    public String getTip() {
        return tip;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public Book getBook() {
        return book;
    }

    public void setBook(Book book) {
        this.book = book;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

}
