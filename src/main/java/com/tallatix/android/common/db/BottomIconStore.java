package com.tallatix.android.common.db;

/**
 * The bottom bar items of the main screen (table "bottom_item"), kept as the tabs are.
 */
public class BottomIconStore extends TabDefaults {

    public BottomIconStore() {
        // Uses the same columns as "tab"; only the table name differs.
        super("bottom_item");
    }

}
