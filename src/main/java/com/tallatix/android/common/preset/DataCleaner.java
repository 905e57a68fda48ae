package com.tallatix.android.common.preset;

import java.util.List;

import com.tallatix.android.common.db.SongStore;
import com.tallatix.android.model.SongItem;

/**
 * 多米音乐助手: the locally cached music state of the app-level DuoMi dialogs.
 */
public class DataCleaner {

    public DataCleaner() {
    }

    /**
     * Clears the cached music channels and the chosen channel.
     */
    public void clearAll() {
        new SongStore().clear();
        // Removes the chosen channel's name, its id and the book-sound flag. The channel list is
        // emptied above.
        PresetStore.getInstance().prefs().edit().remove("duoMiclickedChannelKey")
                .remove("duoMiclickedChannelIDKey").remove("isHaveBookSoundKey").apply();
    }

    /**
     * Runs the DuoMi init again: the channel becomes the chosen one, so the player starts it.
     *
     * @param duomiID the channel
     * @param isOnly  the channel is the book's own sound
     */
    public void initDuomi(String duomiID, boolean isOnly) {
        // duomiID must not be null. If no cached channel matches it, nothing is stored. If several
        // match, the last one wins.
        List<SongItem> songs = SongStore.getAll();
        for (int i = 0; i < songs.size(); i++) {
            if (duomiID.equals(songs.get(i).getChannel())) {
                // Only the channel's name and the flag are written, not the channel id.
                PresetStore.getInstance().prefs().edit().putString("duoMiclickedChannelKey", songs.get(i).getName())
                        .putBoolean("isHaveBookSoundKey", isOnly).apply();
            }
        }
    }
}
