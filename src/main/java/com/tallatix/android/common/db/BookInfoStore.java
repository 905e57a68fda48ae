package com.tallatix.android.common.db;

import android.database.DatabaseUtils;

import com.tallatix.android.common.preset.PresetHelper;
import com.tallatix.android.model.Book;

/**
 * What the chapter directory knows of a book.
 */
public class BookInfoStore {

    /**
     * The book with its id and, as its chapter count, the number of its directory rows.
     */
    public static Book getBookInfo(String bookId) {
        Book book = new Book();
        book.setBookId(bookId);
        try {
            // queryNumEntries returns a long, which is cast to int. On error the count keeps the
            // default set in Book, and the book is still returned with its id.
            book.setChapterCount((int) DatabaseUtils.queryNumEntries(PresetHelper.getInstance().getWritableDatabase(),
                    "chapter_directory", "book_id = ?", new String[] {bookId}));
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        return book;
    }

}
