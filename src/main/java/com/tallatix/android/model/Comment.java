/*
 * Holds one top-level comment: id, author name, time, text, two icon flags and the reply count.
 * Each comment carries its own ApiResult header as well, separate from the header of the
 * CommentList that contains it.
 */
package com.tallatix.android.model;

/**
 * A comment on a book.
 */
public class Comment {

    private ApiResult result;
    private String id;
    private String name;
    private String time;
    private String text;
    private boolean showTopIcon;
    private boolean showRewardIcon;
    /**
     * The reply count is text, not an int, so showing it needs no conversion but any arithmetic or
     * comparison needs parsing first; it has no starting value, so it is null when never set.
     */
    private String childCommentTotal;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isShowTopIcon() {
        return showTopIcon;
    }

    public void setShowTopIcon(boolean showTopIcon) {
        this.showTopIcon = showTopIcon;
    }

    public boolean isShowRewardIcon() {
        return showRewardIcon;
    }

    public void setShowRewardIcon(boolean showRewardIcon) {
        this.showRewardIcon = showRewardIcon;
    }

    public String getChildCommentTotal() {
        return childCommentTotal;
    }

    public void setChildCommentTotal(String childCommentTotal) {
        this.childCommentTotal = childCommentTotal;
    }

}
