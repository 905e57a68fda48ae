/*
 * Describes an available app version: the API result, a description text, the download URL and a
 * force flag, held as plain fields.
 */
package com.tallatix.android.model;

/**
 * A new version of the app.
 */
public class UpdateInfo {

    private ApiResult result;
    private String description;
    private String downloadUrl;
    /**
     * Defaults to false; isForce reports only what setForce last stored.
     */
    private boolean force;

    public ApiResult getResult() {
        return result;
    }

    public void setResult(ApiResult result) {
        this.result = result;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public boolean isForce() {
        return force;
    }

    public void setForce(boolean force) {
        this.force = force;
    }

}
