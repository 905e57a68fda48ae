/*
 * Main screen built as an ActivityGroup around the embedded bookshelf. onCreate embeds the shelf,
 * opens the browser for an OPEN_BROWSER intent with data, shows the welcome dialog, starts a
 * silent update check and a loading-logo fetch, and in the single-book build may open the first
 * shelved book. dispatchKeyEvent intercepts Menu and Back, and a pay-result receiver set by
 * registerPayReceiver is unregistered in onDestroy.
 */
package com.tallatix.android.view;

import android.app.ActivityGroup;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;

import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.Preferences;
import com.tallatix.android.common.util.SettingsDialogs;
import com.tallatix.android.model.BookDetail;
import com.tallatix.android.receiver.QihooPayCallBackReceiver;
import com.tallatix.android.view.bookshelf.BookShelfTabActivity;
import com.tallatix.android.view.readbook.MyBookActivity;

import java.util.List;

/**
 * Main screen: holds the bookshelf. Menu opens the settings dialog and Back the exit dialog.
 */
public class TDGroupActivity extends ActivityGroup {
    /**
     * Set in onCreate and not cleared here, so getInstance returns the most recently created
     * group, or null before any onCreate.
     */
    private static TDGroupActivity instance;
    /**
     * Holds at most one receiver; registerPayReceiver replaces it and onDestroy unregisters it.
     */
    private QihooPayCallBackReceiver payReceiver = null;

    public static TDGroupActivity getInstance() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        // The shelf's decor view becomes this activity's content, so the shelf draws inside the
        // group under the id "bookshelf".
        setContentView(getLocalActivityManager().startActivity("bookshelf",
                new Intent(this, BookShelfTabActivity.class)).getDecorView());

        // The splash passes on only OPEN_BOOKSHELF and OPEN_BROWSER; the shelf is already shown.
        String action = getIntent().getAction();
        // Needs both the action and non-null data; the data string is the page handed to
        // openBrowser.
        if ("com.tallatix.android.OPEN_BROWSER".equals(action) && getIntent().getData() != null) {
            SettingsDialogs.openBrowser(this, getIntent().getDataString());
        }
        // Read before showWelcomeDialog runs, so the single-book check below sees the value as it
        // stood when the screen opened.
        boolean showRegisterInfo = Preferences.getBoolean("isShowRegisterInfo", false);
        SettingsDialogs.showWelcomeDialog(this);
        new DataRequester().checkUpdateSilently(this);
        new DataRequester().fetchLoadingLogo();

        // 单本书版本：直接打开书架上的书（欢迎对话框显示时不打开）
        if (AppUtil.isSingleBook() && action == null && !showRegisterInfo) {
            // Only the first book in the list is opened; an empty shelf opens nothing.
            List<BookDetail> books = BookshelfDataStore.getBooks();
            if (!books.isEmpty()) {
                Intent intent = new Intent(this, MyBookActivity.class);
                intent.putExtra("bookId", books.get(0).getBookId());
                startActivity(intent);
            }
        }
    }

    public final void registerPayReceiver(String action) {
        // The filter action is the caller's prefix joined with a fixed suffix, so each prefix gets
        // its own broadcast action.
        IntentFilter intFilter = new IntentFilter(action + "com.qihoopay.result");
        // The previous receiver is unregistered first, so repeated calls leave only one
        // registered.
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
        payReceiver = new QihooPayCallBackReceiver();
        registerReceiver(payReceiver, intFilter);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Taken here, before the embedded shelf, which would finish the group on Back.
        int keyCode = event.getKeyCode();
        if (keyCode == KeyEvent.KEYCODE_MENU || keyCode == KeyEvent.KEYCODE_BACK) {
            // Only the press opens a dialog, so one key stroke shows one dialog.
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_MENU) {
                    SettingsDialogs.showSettingDialog(this);
                } else {
                    SettingsDialogs.showExitDialog(this);
                }
            }
            // Consumes press and release alike; all other keys fall through to normal dispatch.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Guarded because registerPayReceiver may never have been called.
        if (payReceiver != null) {
            unregisterReceiver(payReceiver);
        }
    }
}
