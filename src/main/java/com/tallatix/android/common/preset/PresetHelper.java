/*
 * Opens the SQLite file "reader.db" at schema version 1 and creates the tables of every store when
 * the file is first made. getInstance keeps one helper per application object and builds a new one
 * when ApplicationData.instance changes. The stores call getWritableDatabase on it. Nothing runs
 * on upgrade.
 */
package com.tallatix.android.common.preset;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tallatix.android.common.application.ApplicationData;

/**
 * The database of every store, "reader.db". Booleans are kept as 0/1.
 */
public final class PresetHelper extends SQLiteOpenHelper {

    /**
     * Replaced whenever its context is not the current application.
     */
    private static PresetHelper instance;

    /**
     * Kept so getInstance can compare it with ApplicationData.instance.
     */
    private final Context context;

    private PresetHelper(Context context) {
        // A null factory gives the default cursors. onCreate runs only on the first open of a file
        // that has no schema version yet.
        super(context, "reader.db", null, 1);
        this.context = context;
    }

    /**
     * The helper of the running application. A new application (as under the test host, which
     * makes one per test) gets a new helper.
     */
    public static synchronized PresetHelper getInstance() {
        // This compares references, so only the same application object keeps the cached helper.
        if (instance == null || instance.context != ApplicationData.instance) {
            instance = new PresetHelper(ApplicationData.instance);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // book_id is the primary key, so there is one shelf row per book.
        db.execSQL("CREATE TABLE bookshelf (book_id TEXT PRIMARY KEY, book_name TEXT, author TEXT, cover_url TEXT,"
                + " cover_page_url TEXT, detail_url TEXT, book_status INTEGER, serial INTEGER, total_size INTEGER,"
                + " chapter_count INTEGER, chapter_total_size INTEGER, music_id TEXT, ad_type1 TEXT, ad_type2 TEXT,"
                + " chapter_id TEXT, chapter_num INTEGER, chapter_name TEXT, chapter_offset INTEGER, line_text TEXT,"
                + " time TEXT, date TEXT, on_shelf INTEGER, selected INTEGER, status INTEGER, size INTEGER,"
                + " download_url TEXT)");
        db.execSQL("CREATE TABLE favorite (book_id TEXT PRIMARY KEY, book_name TEXT, book_author TEXT, cover_url TEXT,"
                + " cover_page_url TEXT, book_status INTEGER, serial INTEGER, time INTEGER, folder_id TEXT)");
        db.execSQL("CREATE TABLE favorite_folder (id INTEGER PRIMARY KEY, name TEXT)");
        // The AUTOINCREMENT id allows many bookmarks for one book.
        db.execSQL("CREATE TABLE bookmark (id INTEGER PRIMARY KEY AUTOINCREMENT, book_id TEXT, chapter_id INTEGER,"
                + " chapter_num TEXT, chapter_name TEXT, line_text TEXT, offset INTEGER, time TEXT)");
        // SongStore reads the rows ordered by this AUTOINCREMENT id to get insertion order.
        db.execSQL("CREATE TABLE song (id INTEGER PRIMARY KEY AUTOINCREMENT, channel TEXT, name TEXT)");
        db.execSQL("CREATE TABLE font (font_id TEXT PRIMARY KEY, display_name TEXT, bitmap_url TEXT, size INTEGER,"
                + " download_url TEXT, file_name TEXT)");
        // UNIQUE (book_id, chapter_id) makes a plain insert of the same pair fail.
        db.execSQL("CREATE TABLE chapter_directory (book_id TEXT, chapter_id TEXT, chapter_num INTEGER,"
                + " chapter_name TEXT, chapter_size INTEGER, absolute_offset INTEGER, chapter_url TEXT,"
                + " UNIQUE (book_id, chapter_id))");
        // tab and bottom_item have the same columns and no key, so duplicate rows are possible.
        // TabDefaults deletes the old rows before it inserts.
        db.execSQL("CREATE TABLE tab (idx INTEGER, title TEXT, icon TEXT, highlight_icon TEXT, page_path TEXT,"
                + " item_url TEXT, refresh INTEGER, mark_info TEXT)");
        db.execSQL("CREATE TABLE bottom_item (idx INTEGER, title TEXT, icon TEXT, highlight_icon TEXT,"
                + " page_path TEXT, item_url TEXT, refresh INTEGER, mark_info TEXT)");
    }

    /**
     * Called only when the version given to the constructor is higher than the file's. Here it is
     * always 1.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Closes the database before the process ends.
     */
    public void clear() {
        // After close, a later getWritableDatabase on the same helper opens the database again.
        close();
    }

}
