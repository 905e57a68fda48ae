/*
 * Stores font entries in the font table of the preset database. getFonts reads every row into
 * FontInfo objects in rowid order. insertAll writes a batch in one transaction and first fills in
 * a missing file name from the download address. Failures are printed, and getFonts then returns
 * an empty or partial list.
 */
package com.tallatix.android.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallatix.android.common.preset.PresetHelper;
import com.tallatix.android.model.FontInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The fonts (table "font"). The file name is the bare name of the font file; callers put the
 * storage root and the font folder before it.
 */
public class FontStore {

    public static List<FontInfo> getFonts() {
        List<FontInfo> fonts = new ArrayList<FontInfo>();
        try {
            Cursor c = PresetHelper.getInstance().getWritableDatabase()
                    .query("font", null, null, null, null, null, "rowid");
            try {
                while (c.moveToNext()) {
                    FontInfo font = new FontInfo();
                    font.setId(c.getString(c.getColumnIndexOrThrow("font_id")));
                    font.setDisplayName(c.getString(c.getColumnIndexOrThrow("display_name")));
                    font.setBitmapUrl(c.getString(c.getColumnIndexOrThrow("bitmap_url")));
                    // size is read with getLong, so large sizes are kept whole.
                    font.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
                    font.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("download_url")));
                    font.setFileName(c.getString(c.getColumnIndexOrThrow("file_name")));
                    fonts.add(font);
                }
            } finally {
                c.close();
            }
        } catch (RuntimeException e) {
            // A failure leaves the fonts mapped so far, never null.
            e.printStackTrace();
        }
        return fonts;
    }

    /**
     * Saves the fonts, replacing those of the same id. A font without a file name gets the last
     * part of its download address.
     */
    public void insertAll(List<FontInfo> fonts) {
        try {
            SQLiteDatabase db = PresetHelper.getInstance().getWritableDatabase();
            db.beginTransaction();
            try {
                for (FontInfo font : fonts) {
                    String fileName = font.getFileName();
                    // A name is derived only when it is null and a download address exists. An
                    // empty name is kept as it is, and with neither value the column stays null.
                    if (fileName == null && font.getDownloadUrl() != null) {
                        // This takes the text after the last slash, so "a/b/kai.ttf" gives
                        // "kai.ttf". With no slash, lastIndexOf is -1 and the whole address is
                        // used, and an address ending in a slash gives an empty name.
                        fileName = font.getDownloadUrl().substring(font.getDownloadUrl().lastIndexOf('/') + 1);
                    }
                    ContentValues values = new ContentValues();
                    values.put("font_id", font.getId());
                    values.put("display_name", font.getDisplayName());
                    values.put("bitmap_url", font.getBitmapUrl());
                    values.put("size", font.getSize());
                    values.put("download_url", font.getDownloadUrl());
                    values.put("file_name", fileName);
                    // Replacing on conflict lets a repeated font update its row. The derived name
                    // is only stored and is not set back on the FontInfo.
                    db.insertWithOnConflict("font", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // This is skipped if any font throws, so endTransaction rolls back the whole
                // batch.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
