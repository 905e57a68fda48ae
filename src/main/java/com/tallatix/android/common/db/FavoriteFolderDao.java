/*
 * Stores favourite folders, each an id and a name, in the favorite_folder table of the preset
 * database. getFolders reads them all, sorted by id, into FavoriteFolder objects, and saveFolders
 * writes a batch in one transaction. Failures are printed, and a read then returns the folders
 * mapped before the error.
 */
package com.tallatix.android.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallatix.android.common.preset.PresetHelper;
import com.tallatix.android.model.FavoriteFolder;

import java.util.ArrayList;
import java.util.List;

/**
 * The folders of the favourites (table "favorite_folder"), filled by the bookshelf restore.
 */
public class FavoriteFolderDao {

    /**
     * The folders, ordered by id.
     */
    public List<FavoriteFolder> getFolders() {
        List<FavoriteFolder> folders = new ArrayList<FavoriteFolder>();
        try {
            Cursor c = PresetHelper.getInstance().getWritableDatabase()
                    .query("favorite_folder", null, null, null, null, null, "id");
            try {
                while (c.moveToNext()) {
                    FavoriteFolder folder = new FavoriteFolder();
                    folder.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                    folder.setName(c.getString(c.getColumnIndexOrThrow("name")));
                    folders.add(folder);
                }
            } finally {
                c.close();
            }
        } catch (RuntimeException e) {
            // An empty result means either no folders or a failed read.
            e.printStackTrace();
        }
        return folders;
    }

    /**
     * Saves the folders; a folder of the same id is replaced.
     */
    public void saveFolders(List<FavoriteFolder> folders) {
        try {
            SQLiteDatabase db = PresetHelper.getInstance().getWritableDatabase();
            db.beginTransaction();
            try {
                for (FavoriteFolder folder : folders) {
                    ContentValues values = new ContentValues();
                    // The folder's own id is written, so ids stay those the caller gives rather
                    // than ones the table assigns.
                    values.put("id", folder.getId());
                    values.put("name", folder.getName());
                    // Replacing on conflict makes saving a folder list again update names instead
                    // of failing.
                    db.insertWithOnConflict("favorite_folder", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // This is reached only when every folder was written. Otherwise endTransaction
                // rolls back the batch.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
