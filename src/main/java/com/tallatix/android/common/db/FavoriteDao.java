/*
 * Keeps favourite books as rows of the favorite table in the preset database. isFavorite counts
 * the rows for a book id, and saveFavorites writes a batch of BookSummary objects in one
 * transaction with replace or ignore on conflict. updateCover rewrites one column. Failures are
 * printed, and isFavorite then answers false.
 */
package com.tallatix.android.common.db;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tallatix.android.common.preset.PresetHelper;
import com.tallatix.android.model.BookSummary;

import java.util.List;

/**
 * The favourite books (table "favorite").
 */
public class FavoriteDao {

    public static boolean isFavorite(String bookId) {
        try {
            // Any positive count means favourite, so duplicate rows for one book still give true.
            return DatabaseUtils.queryNumEntries(PresetHelper.getInstance().getWritableDatabase(), "favorite",
                    "book_id = ?", new String[] {bookId}) > 0;
        } catch (RuntimeException e) {
            // A failed query reads the same as a book that is not a favourite.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Saves the favourites. replace: an existing record of the same book is replaced, otherwise it
     * is kept.
     */
    public static void saveFavorites(List<BookSummary> favorites, boolean replace) {
        try {
            SQLiteDatabase db = PresetHelper.getInstance().getWritableDatabase();
            db.beginTransaction();
            try {
                for (BookSummary favorite : favorites) {
                    ContentValues values = new ContentValues();
                    values.put("book_id", favorite.getBookId());
                    values.put("book_name", favorite.getBookName());
                    values.put("book_author", favorite.getBookAuthor());
                    values.put("cover_url", favorite.getCoverUrl());
                    values.put("cover_page_url", favorite.getCoverPageUrl());
                    // Booleans are stored as 1 or 0.
                    values.put("book_status", favorite.isBookStatus() ? 1 : 0);
                    values.put("serial", favorite.isSerial() ? 1 : 0);
                    values.put("time", favorite.getTime());
                    values.put("folder_id", favorite.getFolderId());
                    // With replace false, a book already stored keeps its old name, cover, time
                    // and folder, and only new books are added.
                    db.insertWithOnConflict("favorite", null, values,
                            replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
                }
                // This is skipped if any row throws, so endTransaction rolls the whole batch back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Only cover_url on existing rows changes. An unknown book id updates nothing and creates no
     * row.
     */
    public void updateCover(String bookId, String url) {
        try {
            ContentValues values = new ContentValues();
            values.put("cover_url", url);
            PresetHelper.getInstance().getWritableDatabase()
                    .update("favorite", values, "book_id = ?", new String[] {bookId});
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
