/*
 * Maps BookDetail objects, including the ChapterContent each one embeds as its read position, to
 * and from rows of the bookshelf table in the preset database. saveBooks converts each book with
 * toValues and inserts it with replace or ignore. Reads go through query and toBook sorted by
 * rowid, and saveCover changes one column in place. Booleans are stored as 1 or 0 and read back as
 * true only for 1. Failures are printed, so writes are undone and reads come back empty or
 * partial.
 */
package com.tallatix.android.common.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.tallatix.android.common.preset.PresetHelper;
import com.tallatix.android.model.BookDetail;
import com.tallatix.android.model.ChapterContent;

import java.util.ArrayList;
import java.util.List;

/**
 * The books of the bookshelf (table "bookshelf"): the server's book, the read position and the
 * download record.
 */
public class BookshelfDataStore {

    /**
     * Saves the books. replace: an existing record of the same book is replaced, otherwise it is kept.
     */
    public void saveBooks(List<BookDetail> books, boolean replace) {
        try {
            SQLiteDatabase db = PresetHelper.getInstance().getWritableDatabase();
            db.beginTransaction();
            try {
                for (BookDetail book : books) {
                    // CONFLICT_IGNORE leaves a clashing row untouched and skips this book.
                    // CONFLICT_REPLACE deletes the clashing row first, so every column, the read
                    // position included, comes from the new book, and the row can get a new rowid
                    // and so a new place in getBooks's order.
                    db.insertWithOnConflict("bookshelf", null, toValues(book),
                            replace ? SQLiteDatabase.CONFLICT_REPLACE : SQLiteDatabase.CONFLICT_IGNORE);
                }
                // A throw in toValues, such as a book whose getChapter returns null, skips this
                // line and rolls back the whole batch.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * The record of the book, or null.
     */
    public static BookDetail getBook(String bookId) {
        // Takes the first match by rowid. With no match or a failed query the list is empty, and
        // null is returned.
        List<BookDetail> books = query("book_id = ?", new String[] {bookId});
        return books.size() > 0 ? books.get(0) : null;
    }

    /**
     * Every book, in stored order.
     */
    public static List<BookDetail> getBooks() {
        // A null selection and null args read the whole table.
        return query(null, null);
    }

    /**
     * Only cover_url of an existing record changes. For a book not on the shelf no row is created
     * and nothing is reported.
     */
    public void saveCover(String bookId, String url) {
        try {
            ContentValues values = new ContentValues();
            values.put("cover_url", url);
            PresetHelper.getInstance().getWritableDatabase()
                    .update("bookshelf", values, "book_id = ?", new String[] {bookId});
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private static List<BookDetail> query(String selection, String[] args) {
        List<BookDetail> books = new ArrayList<BookDetail>();
        try {
            Cursor c = PresetHelper.getInstance().getWritableDatabase()
                    .query("bookshelf", null, selection, args, null, null, "rowid");
            try {
                while (c.moveToNext()) {
                    books.add(toBook(c));
                }
            } finally {
                c.close();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return books;
    }

    private static ContentValues toValues(BookDetail book) {
        // The read position is flattened into chapter_id, chapter_num, chapter_name and
        // chapter_offset. The chapter's other fields are not stored.
        ChapterContent chapter = book.getChapter();
        ContentValues values = new ContentValues();
        values.put("book_id", book.getBookId());
        values.put("book_name", book.getBookName());
        values.put("author", book.getAuthor());
        values.put("cover_url", book.getCoverUrl());
        values.put("cover_page_url", book.getCoverPageUrl());
        values.put("detail_url", book.getDetailUrl());
        // Booleans become 1 or 0, and toBook turns them back by comparing with 1.
        values.put("book_status", book.isBookStatus() ? 1 : 0);
        values.put("serial", book.isSerial() ? 1 : 0);
        values.put("total_size", book.getTotalSize());
        values.put("chapter_count", book.getChapterCount());
        values.put("chapter_total_size", book.getChapterTotalSize());
        values.put("music_id", book.getMusicId());
        values.put("ad_type1", book.getAdType1());
        values.put("ad_type2", book.getAdType2());
        values.put("chapter_id", chapter.getChapterId());
        values.put("chapter_num", chapter.getChapterNum());
        values.put("chapter_name", chapter.getChapterName());
        values.put("chapter_offset", chapter.getOffset());
        values.put("line_text", book.getLineText());
        values.put("time", book.getTime());
        values.put("date", book.getDate());
        values.put("on_shelf", book.isOnShelf() ? 1 : 0);
        values.put("selected", book.isSelected() ? 1 : 0);
        values.put("status", book.getStatus());
        values.put("size", book.getSize());
        values.put("download_url", book.getDownloadUrl());
        return values;
    }

    private static BookDetail toBook(Cursor c) {
        BookDetail book = new BookDetail();
        book.setBookId(c.getString(c.getColumnIndexOrThrow("book_id")));
        book.setBookName(c.getString(c.getColumnIndexOrThrow("book_name")));
        book.setAuthor(c.getString(c.getColumnIndexOrThrow("author")));
        book.setCoverUrl(c.getString(c.getColumnIndexOrThrow("cover_url")));
        book.setCoverPageUrl(c.getString(c.getColumnIndexOrThrow("cover_page_url")));
        book.setDetailUrl(c.getString(c.getColumnIndexOrThrow("detail_url")));
        // Any stored value other than 1 gives false.
        book.setBookStatus(c.getInt(c.getColumnIndexOrThrow("book_status")) == 1);
        book.setSerial(c.getInt(c.getColumnIndexOrThrow("serial")) == 1);
        book.setTotalSize(c.getInt(c.getColumnIndexOrThrow("total_size")));
        book.setChapterCount(c.getInt(c.getColumnIndexOrThrow("chapter_count")));
        book.setChapterTotalSize(c.getInt(c.getColumnIndexOrThrow("chapter_total_size")));
        book.setMusicId(c.getString(c.getColumnIndexOrThrow("music_id")));
        book.setAdType1(c.getString(c.getColumnIndexOrThrow("ad_type1")));
        book.setAdType2(c.getString(c.getColumnIndexOrThrow("ad_type2")));
        // This fills the ChapterContent the BookDetail already holds instead of setting a new one,
        // so getChapter must not return null here. The chapter's book id is copied from the book
        // because no chapter column holds it.
        ChapterContent chapter = book.getChapter();
        chapter.setBookId(book.getBookId());
        chapter.setChapterId(c.getString(c.getColumnIndexOrThrow("chapter_id")));
        chapter.setChapterNum(c.getInt(c.getColumnIndexOrThrow("chapter_num")));
        chapter.setChapterName(c.getString(c.getColumnIndexOrThrow("chapter_name")));
        chapter.setOffset(c.getInt(c.getColumnIndexOrThrow("chapter_offset")));
        book.setLineText(c.getString(c.getColumnIndexOrThrow("line_text")));
        book.setTime(c.getString(c.getColumnIndexOrThrow("time")));
        book.setDate(c.getString(c.getColumnIndexOrThrow("date")));
        book.setOnShelf(c.getInt(c.getColumnIndexOrThrow("on_shelf")) == 1);
        book.setSelected(c.getInt(c.getColumnIndexOrThrow("selected")) == 1);
        book.setStatus(c.getInt(c.getColumnIndexOrThrow("status")));
        // size is read with getLong, so values above the int range are kept whole.
        book.setSize(c.getLong(c.getColumnIndexOrThrow("size")));
        book.setDownloadUrl(c.getString(c.getColumnIndexOrThrow("download_url")));
        return book;
    }

}
