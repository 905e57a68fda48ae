/*
 * Reads, appends and clears the music channel rows of the "song" table in the shared database of
 * PresetHelper. getAll returns the rows in insertion order. save only adds rows, so replacing the
 * list takes clear first and then save. Each method catches RuntimeException and prints it, so a
 * failing database gives an empty or partly read list, or no change, instead of an exception.
 */
package com.tallatix.android.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallatix.android.common.preset.PresetHelper;
import com.tallatix.android.model.SongItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The music channels of the login answer (table "song"), in the order they were saved.
 */
public class SongStore {

    /**
     * Static, unlike clear and save, so DataCleaner can read the channels without an instance.
     */
    public static List<SongItem> getAll() {
        List<SongItem> songs = new ArrayList<SongItem>();
        try {
            // Ordering by "id", the AUTOINCREMENT key, gives insertion order: channels saved as
            // [A, B] and later [C] come back as A, B, C.
            Cursor c = PresetHelper.getInstance().getWritableDatabase()
                    .query("song", null, null, null, null, null, "id");
            try {
                while (c.moveToNext()) {
                    SongItem song = new SongItem();
                    song.setChannel(c.getString(c.getColumnIndexOrThrow("channel")));
                    song.setName(c.getString(c.getColumnIndexOrThrow("name")));
                    songs.add(song);
                }
            } finally {
                // Closed in finally, so the cursor is released even when a column lookup throws.
                c.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return songs;
    }

    public void clear() {
        try {
            PresetHelper.getInstance().getWritableDatabase().delete("song", null, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Appends without deleting, so saving the same channels twice stores them twice.
     */
    public void save(List<SongItem> songs) {
        try {
            SQLiteDatabase db = PresetHelper.getInstance().getWritableDatabase();
            // One transaction for all rows: if an exception escapes before
            // setTransactionSuccessful, endTransaction rolls every insert back.
            db.beginTransaction();
            try {
                for (SongItem song : songs) {
                    ContentValues values = new ContentValues();
                    values.put("channel", song.getChannel());
                    values.put("name", song.getName());
                    db.insert("song", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
