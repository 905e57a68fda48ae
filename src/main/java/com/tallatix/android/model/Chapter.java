/*
 * Describes one entry of a chapter list with its position number, id, name and the vip and paid
 * flags. chapterId is a String here, the same type as ChapterContent.chapterId and the previous
 * and next ids of ChapterResponse, so these can be compared directly.
 */
package com.tallatix.android.model;

/**
 * A row of a book's directory.
 */
public class Chapter {

    private int number;
    private String chapterId;
    private String chapterName;
    private boolean vip;
    private boolean paid;

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getChapterName() {
        return chapterName;
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public boolean isVip() {
        return vip;
    }

    public void setVip(boolean vip) {
        this.vip = vip;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

}
