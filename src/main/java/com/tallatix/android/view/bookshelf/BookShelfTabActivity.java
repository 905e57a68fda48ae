/*
 * Shows each shelved book as one line of a platform single-line list, with the books read from
 * BookshelfDataStore. Every onResume reloads the books, so a return from another screen shows the
 * store's current contents. A tap opens the reader at the book's saved chapter and offset. A
 * static reference keeps the most recently created shelf.
 */
package com.tallatix.android.view.bookshelf;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.model.BookDetail;
import com.tallatix.android.model.ChapterContent;

import java.util.ArrayList;
import java.util.List;

/**
 * 书架：每本书一行，点击打开阅读
 */
public class BookShelfTabActivity extends ListActivity {
    /**
     * Set in onCreate to the latest shelf created.
     */
    public static BookShelfTabActivity instance;
    private List<BookDetail> books = new ArrayList<BookDetail>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the front, not only on the first start.
        refreshShelf(true);
    }

    /**
     * Shows the shelf again; with reload the books are read from the store first.
     */
    public void refreshShelf(boolean reload) {
        if (reload) {
            books = BookshelfDataStore.getBooks();
        }
        List<String> names = new ArrayList<String>();
        for (BookDetail book : books) {
            names.add(book.getBookName());
        }
        // The names are built in the same order as books, so a row's position is also its index in
        // books, which onListItemClick depends on.
        setListAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // The position indexes the list as it stood at the last refresh.
        BookDetail book = books.get(position);
        ChapterContent chapter = book.getChapter();
        // The chapter name goes in the chapterID slot, as the book list passes it.
        SettingsDialogs.openBookActivity(this, book.getBookId(), chapter.getChapterNum(), chapter.getChapterName(), "",
                chapter.getOffset(), book.getChapterTotalSize(), false);
    }
}
