/*
 * Holds one reply with its own ApiResult header, its text, author name and time; only result and
 * text can be read back, while name and time have setters alone.
 */
package com.tallatix.android.model;

/**
 * A reply to a comment.
 */
public class ChildComment {

    private ApiResult result;
    private String text;
    private String name;
    private String time;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTime(String time) {
        this.time = time;
    }

}
