/*
 * Names one music channel by a channel code and a display name, both plain strings.
 */
package com.tallatix.android.model;

/**
 * A music channel; "mymusic" is the local music.
 */
public class SongItem {

    /**
     * A code such as "mymusic", stored as given with no check.
     */
    private String channel;
    private String name;

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

}
