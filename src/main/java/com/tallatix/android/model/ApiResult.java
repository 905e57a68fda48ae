package com.tallatix.android.model;

/**
 * The header of every server answer: the result code and its message.
 */
public class ApiResult {

    /**
     * code is 0 and message is null when the answer never set them.
     */
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

}
