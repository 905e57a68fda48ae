/*
 * Holds the splash logo address and its display window, with an ApiResult header in status.
 */
package com.tallatix.android.model;

/**
 * The splash logo; the times are milliseconds as text.
 */
public class LogoInfo {

    private ApiResult status;
    private String url;
    /**
     * Being text, the times need Long.parseLong before they can be compared with
     * System.currentTimeMillis, and that call throws NumberFormatException on null or non-digit
     * text.
     */
    private String startTime;
    private String stopTime;

    public ApiResult getStatus() {
        return status;
    }

    public void setStatus(ApiResult status) {
        this.status = status;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getStopTime() {
        return stopTime;
    }

    public void setStopTime(String stopTime) {
        this.stopTime = stopTime;
    }

}
