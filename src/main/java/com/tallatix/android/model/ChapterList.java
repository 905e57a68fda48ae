/*
 * Holds one page of a book's chapter list with its ApiResult header. chapterCount is text rather
 * than an int like Book.chapterCount, so it must be parsed before comparing; chapters starts empty
 * and stays non-null unless set to null.
 */
package com.tallatix.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a book's directory.
 */
public class ChapterList {

    private ApiResult result;
    private String chapterCount;
    private List<Chapter> chapters = new ArrayList<Chapter>();

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public String getChapterCount() {
        return chapterCount;
    }

    public void setChapterCount(String chapterCount) {
        this.chapterCount = chapterCount;
    }

    public List<Chapter> getChapters() {
        return chapters;
    }

    public void setChapters(List<Chapter> chapters) {
        this.chapters = chapters;
    }

}
