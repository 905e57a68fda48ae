/*
 * Holds one page of comments with its header. totalCount is text and kept apart from
 * comments.size(), so a page of 20 entries can report a larger total; comments starts as an empty
 * list.
 */
package com.tallatix.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a book's comments.
 */
public class CommentList {

    private ApiResult result;
    private String totalCount;
    private List<Comment> comments = new ArrayList<Comment>();

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public String getTotalCount() {
        return totalCount;
    }

    public void setTotalCount(String totalCount) {
        this.totalCount = totalCount;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public void setComments(List<Comment> comments) {
        this.comments = comments;
    }

}
