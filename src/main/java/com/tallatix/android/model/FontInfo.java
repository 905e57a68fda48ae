/*
 * Describes one font the app can fetch: its id, display name, bitmapUrl, size in a long, download
 * address and local file name.
 */
package com.tallatix.android.model;

/**
 * A font; fileName is the local file name, "default" for the system font.
 */
public class FontInfo {

    private String id;
    private String displayName;
    private String bitmapUrl;
    private long size;
    private String downloadUrl;
    /**
     * NightModeSettings.fontName starts as the same "default" value, so a settings object with no
     * font chosen names the system font in the same form used here and can be compared with this
     * field.
     */
    private String fileName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getBitmapUrl() {
        return bitmapUrl;
    }

    public void setBitmapUrl(String bitmapUrl) {
        this.bitmapUrl = bitmapUrl;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

}
