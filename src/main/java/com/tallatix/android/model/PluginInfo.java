/*
 * Holds the music plugin part of a login answer: whether the plugin is on, the package's size and
 * download address, and the music channels as a list of SongItem entries.
 */
package com.tallatix.android.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The music plugin of the login answer; the package size is in KB.
 */
public class PluginInfo {

    private boolean openPlugin;
    private String packageSize;
    private String downloadUrl;
    /**
     * Starts as an empty list, so getSongs returns a list rather than null until setSongs is given
     * null.
     */
    private List<SongItem> songs = new ArrayList<SongItem>();

    public void setOpenPlugin(boolean openPlugin) {
        this.openPlugin = openPlugin;
    }

    public String getPackageSize() {
        return packageSize;
    }

    public void setPackageSize(String packageSize) {
        this.packageSize = packageSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public List<SongItem> getSongs() {
        return songs;
    }

    /**
     * Keeps the given list itself, so later changes by the caller show through getSongs.
     */
    public void setSongs(List<SongItem> songs) {
        this.songs = songs;
    }

}
