/*
 * Writes and reads the chapter_directory table of the preset database, reached through
 * PresetHelper. save writes a batch in one transaction with replace on conflict, and
 * isChapterValid counts the rows for a book and chapter number. getChapters rebuilds
 * ChapterContent objects sorted by chapter_num. Every RuntimeException is caught and printed, and
 * it becomes a no-op, false, or an empty or partial list.
 */
package com.tallatix.android.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.tallatix.android.common.preset.PresetHelper;
import com.tallatix.android.model.ChapterContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The chapter directory of the books kept on the device (table "chapter_directory"). The preset's
 * chapters are plain text, so no decrypt key is kept.
 */
public class BookFileStore {

    /**
     * Saves the chapters, replacing those of the same book and chapter id.
     */
    public void save(List<ChapterContent> chapters) {
        try {
            SQLiteDatabase db = PresetHelper.getInstance().getWritableDatabase();
            // All rows go in one transaction. If anything in the loop throws, including on a null
            // list, the finally ends the transaction unmarked and the whole batch is rolled back.
            db.beginTransaction();
            try {
                for (ChapterContent chapter : chapters) {
                    ContentValues values = new ContentValues();
                    values.put("book_id", chapter.getBookId());
                    values.put("chapter_id", chapter.getChapterId());
                    values.put("chapter_num", chapter.getChapterNum());
                    values.put("chapter_name", chapter.getChapterName());
                    values.put("chapter_size", chapter.getChapterSize());
                    values.put("absolute_offset", chapter.getAbsoluteOffset());
                    values.put("chapter_url", chapter.getChapterUrl());
                    // CONFLICT_REPLACE removes any row this one clashes with on a unique
                    // constraint before inserting it, so saving again updates a chapter instead of
                    // failing.
                    db.insertWithOnConflict("chapter_directory", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                }
                // This is reached only after every row is written, so endTransaction commits the
                // batch. It is skipped on any exception, which makes endTransaction roll back.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the chapter of this number is in the directory. The key is not compared.
     */
    public boolean isChapterValid(String bookId, int chapterNum, String key) {
        try {
            // chapterNum is bound as its decimal string, so chapter 3 matches the argument "3".
            return DatabaseUtils.queryNumEntries(PresetHelper.getInstance().getWritableDatabase(),
                    "chapter_directory", "book_id = ? AND chapter_num = ?",
                    new String[] {bookId, String.valueOf(chapterNum)}) > 0;
        } catch (RuntimeException e) {
            // A database failure reads the same as an absent chapter.
            e.printStackTrace();
            return false;
        }
    }

    /**
     * The chapters of the book, by chapter number.
     */
    public static List<ChapterContent> getChapters(String bookId) {
        List<ChapterContent> chapters = new ArrayList<ChapterContent>();
        try {
            // Sorting by chapter_num in SQL gives the list in chapter order, and the loop keeps
            // that order.
            Cursor c = PresetHelper.getInstance().getWritableDatabase().query("chapter_directory", null,
                    "book_id = ?", new String[] {bookId}, null, null, "chapter_num");
            try {
                while (c.moveToNext()) {
                    ChapterContent chapter = new ChapterContent();
                    // getColumnIndexOrThrow throws when a column is missing. The outer catch then
                    // returns the chapters mapped so far.
                    chapter.setBookId(c.getString(c.getColumnIndexOrThrow("book_id")));
                    chapter.setChapterId(c.getString(c.getColumnIndexOrThrow("chapter_id")));
                    chapter.setChapterNum(c.getInt(c.getColumnIndexOrThrow("chapter_num")));
                    chapter.setChapterName(c.getString(c.getColumnIndexOrThrow("chapter_name")));
                    chapter.setChapterSize(c.getInt(c.getColumnIndexOrThrow("chapter_size")));
                    chapter.setAbsoluteOffset(c.getInt(c.getColumnIndexOrThrow("absolute_offset")));
                    chapter.setChapterUrl(c.getString(c.getColumnIndexOrThrow("chapter_url")));
                    chapters.add(chapter);
                }
            } finally {
                // Closing in finally releases the cursor even when a row fails to map.
                c.close();
            }
        } catch (RuntimeException e) {
            // The caller gets an empty or partial list here, never null.
            e.printStackTrace();
        }
        return chapters;
    }

}
