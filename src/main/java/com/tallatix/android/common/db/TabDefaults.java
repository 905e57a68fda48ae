/*
 * Replaces the rows of a tab table in the shared database, "tab" unless another name is given.
 * save deletes the old rows and inserts the new ones in one transaction, so an exception leaves
 * the old set in place. reset only deletes. Both methods catch RuntimeException and print it.
 */
package com.tallatix.android.common.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.tallatix.android.common.preset.PresetHelper;
import com.tallatix.android.model.NavItem;

import java.util.List;

/**
 * The tabs of the main screen (table "tab").
 */
public class TabDefaults {

    /** The table of the items. */
    private final String table;

    public TabDefaults() {
        this("tab");
    }

    /**
     * Any table with the same columns works; "bottom_item" in the PresetHelper schema has them.
     */
    TabDefaults(String table) {
        this.table = table;
    }

    /**
     * Replaces the stored items with these.
     */
    public void save(List<NavItem> items) {
        try {
            SQLiteDatabase db = PresetHelper.getInstance().getWritableDatabase();
            db.beginTransaction();
            try {
                // The delete runs inside the transaction, so a rollback also restores the old
                // rows. An empty list leaves the table empty.
                db.delete(table, null, null);
                for (NavItem item : items) {
                    ContentValues values = new ContentValues();
                    values.put("idx", item.getIndex());
                    values.put("title", item.getTitle());
                    values.put("icon", item.getIcon());
                    values.put("highlight_icon", item.getHighlightIcon());
                    values.put("page_path", item.getPagePath());
                    values.put("item_url", item.getItemUrl());
                    // The column is INTEGER, and booleans are kept as 0/1.
                    values.put("refresh", item.isRefresh() ? 1 : 0);
                    values.put("mark_info", item.getMarkInfo());
                    db.insert(table, null, values);
                }
                // Without this mark, endTransaction rolls back both the delete and the inserts.
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes every item.
     */
    public void reset() {
        try {
            PresetHelper.getInstance().getWritableDatabase().delete(table, null, null);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

}
