/*
 * Carries one push message as five plain String fields (key, value, title, info and URL), each
 * with a getter and setter and no checks.
 */
package com.tallatix.android.model;

/**
 * A push message; the key is "public" or "private".
 */
public class PushItem {

    /**
     * No setter checks the key against those two words; any string, null included, is stored as
     * given.
     */
    private String key;
    private String value;
    private String title;
    private String info;
    private String url;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
