/*
 * Asks the open bookshelf screen, found through its static instance, to refresh, and does nothing
 * when no such screen exists.
 */
package com.tallatix.android.common.account;

import com.tallatix.android.view.bookshelf.BookShelfTabActivity;

/**
 * 在主线程刷新书架（书架存在时）
 */
final class ShelfRefreshRunnable implements Runnable {

    @Override
    public final void run() {
        if (BookShelfTabActivity.instance != null) {
            BookShelfTabActivity.instance.refreshShelf(true);
        }
    }
}
