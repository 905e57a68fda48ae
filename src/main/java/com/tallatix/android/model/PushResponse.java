/*
 * Answers a push request with the API result, the list of PushItem messages and the delay before
 * the next request, all as plain fields.
 */
package com.tallatix.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The push messages and the interval, in milliseconds, before the next request.
 */
public class PushResponse {

    private ApiResult result;
    /**
     * A long holding milliseconds; it stays 0 until setPushInterval is called.
     */
    private long pushInterval;
    /**
     * Starts as an empty list, so getItems is non-null until setItems(null); setItems keeps the
     * given list itself.
     */
    private List<PushItem> items = new ArrayList<PushItem>();

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public long getPushInterval() {
        return pushInterval;
    }

    public void setPushInterval(long pushInterval) {
        this.pushInterval = pushInterval;
    }

    public List<PushItem> getItems() {
        return items;
    }

    public void setItems(List<PushItem> items) {
        this.items = items;
    }

}
