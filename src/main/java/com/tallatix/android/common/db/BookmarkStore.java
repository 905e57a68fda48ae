/*
 * Reads and writes bookmark rows in the preset database through PresetHelper. addBookmarks inserts
 * a batch in one transaction, and the two getBookmarks overloads pass their selection to the
 * shared query helper. deleteBookmark removes one row by book and id. Failures are printed, and
 * reads then return an empty or partial list.
 */
package com.tallatix.android.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallatix.android.common.preset.PresetHelper;
import com.tallatix.android.model.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * The bookmarks (table "bookmark"). A bookmark's id is its row id; reads are ordered by it.
 */
public class BookmarkStore {

    /**
     * No id is put in the values, so each new row gets its id from the table and the id on the
     * passed Bookmark is not used.
     */
    public static void addBookmarks(List<Bookmark> bookmarks) {
        try {
            SQLiteDatabase db = PresetHelper.getInstance().getWritableDatabase();
            db.beginTransaction();
            try {
                for (Bookmark bookmark : bookmarks) {
                    ContentValues values = new ContentValues();
                    values.put("book_id", bookmark.getBookId());
                    values.put("chapter_id", bookmark.getChapterId());
                    values.put("chapter_num", bookmark.getChapterNum());
                    values.put("chapter_name", bookmark.getChapterName());
                    values.put("line_text", bookmark.getLineText());
                    values.put("offset", bookmark.getOffset());
                    values.put("time", bookmark.getTime());
                    // insert catches SQLException and returns -1, so a rejected row is dropped
                    // while the rest of the batch still commits.
                    db.insert("bookmark", null, values);
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The bookmarks of the book at this chapter and offset.
     */
    public static List<Bookmark> getBookmarks(String bookId, int chapterId, int offset) {
        // All three values are bound as strings. For example, chapter 5 at offset 120 binds "5"
        // and "120".
        return query("book_id = ? AND chapter_id = ? AND offset = ?",
                new String[] {bookId, String.valueOf(chapterId), String.valueOf(offset)});
    }

    /**
     * Every bookmark of the book.
     */
    public List<Bookmark> getBookmarks(String bookId) {
        return query("book_id = ?", new String[] {bookId});
    }

    /**
     * Both book and id must match, so an id that belongs to another book deletes nothing. A delete
     * that matches no row reports nothing.
     */
    public static void deleteBookmark(String bookId, int id) {
        try {
            PresetHelper.getInstance().getWritableDatabase()
                    .delete("bookmark", "book_id = ? AND id = ?", new String[] {bookId, String.valueOf(id)});
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Shared by both getBookmarks methods. The ? placeholders in selection are filled from args in
     * order, and rows come back sorted by id.
     */
    private static List<Bookmark> query(String selection, String[] args) {
        List<Bookmark> bookmarks = new ArrayList<Bookmark>();
        try {
            Cursor c = PresetHelper.getInstance().getWritableDatabase()
                    .query("bookmark", null, selection, args, null, null, "id");
            try {
                while (c.moveToNext()) {
                    Bookmark bookmark = new Bookmark();
                    bookmark.setId(c.getInt(c.getColumnIndexOrThrow("id")));
                    bookmark.setBookId(c.getString(c.getColumnIndexOrThrow("book_id")));
                    bookmark.setChapterId(c.getInt(c.getColumnIndexOrThrow("chapter_id")));
                    // chapter_num is read with getString, which gives a stored number in its text
                    // form.
                    bookmark.setChapterNum(c.getString(c.getColumnIndexOrThrow("chapter_num")));
                    bookmark.setChapterName(c.getString(c.getColumnIndexOrThrow("chapter_name")));
                    bookmark.setLineText(c.getString(c.getColumnIndexOrThrow("line_text")));
                    bookmark.setOffset(c.getInt(c.getColumnIndexOrThrow("offset")));
                    bookmark.setTime(c.getString(c.getColumnIndexOrThrow("time")));
                    bookmarks.add(bookmark);
                }
            } finally {
                c.close();
            }
        } catch (RuntimeException e) {
            // After a failure the list holds whatever rows were mapped before it.
            e.printStackTrace();
        }
        return bookmarks;
    }

}
