/*
 * Holds one comment together with its replies. result and text can only be set here, while name,
 * the reply count and the reply list can also be read. childCommentTotal is text set separately
 * from childComments, so it is not derived from the list's size, and the list starts empty so
 * callers can add to it without a null check.
 */
package com.tallatix.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A comment with its replies.
 */
public class CommentPage {

    private ApiResult result;
    private String text;
    private String name;
    private String childCommentTotal;
    private List<ChildComment> childComments = new ArrayList<ChildComment>();

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getChildCommentTotal() {
        return childCommentTotal;
    }

    public void setChildCommentTotal(String childCommentTotal) {
        this.childCommentTotal = childCommentTotal;
    }

    public List<ChildComment> getChildComments() {
        return childComments;
    }

    public void setChildComments(List<ChildComment> childComments) {
        this.childComments = childComments;
    }

}
