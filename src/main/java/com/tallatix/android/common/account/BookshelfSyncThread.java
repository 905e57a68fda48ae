/*
 * Restores the shelf, favorites, folders and bookmarks from the server on its own thread. It makes
 * one restore call, and on code 152 it logs in again through DataRequester.relogin and retries
 * once. Only on code 100 does it write local data and then post a ShelfRefreshRunnable to the main
 * looper. Any other code changes nothing, and any exception is printed and swallowed.
 */
package com.tallatix.android.common.account;

import android.os.Handler;
import android.os.Looper;

import com.tallatix.android.common.db.BookmarkStore;
import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.common.db.FavoriteDao;
import com.tallatix.android.common.db.FavoriteFolderDao;
import com.tallatix.android.model.BookList;
import com.tallatix.android.model.Bookmark;

import java.util.ArrayList;
import java.util.List;

/**
 * 从服务器恢复书架、收藏、收藏夹和书签，保存到本地后刷新书架
 */
final class BookshelfSyncThread extends Thread {

    /** 数据请求对象 */
    private DataRequester manager;

    BookshelfSyncThread(DataRequester manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        try {
            BookList list = manager.dataSource.restore();
            // 返回错误码152则重新登录并重新调用接口
            if (list.getResult().getCode() == 152) {
                manager.relogin();
                list = manager.dataSource.restore();
            }
            if (list.getResult().getCode() == 100) {
                new BookshelfDataStore().saveBooks(list.getShelfBooks(), true);
                FavoriteDao.saveFavorites(list.getFavoriteBooks(), true);
                new FavoriteFolderDao().saveFolders(list.getFolders());
                // 只添加本地还没有的书签
                List<Bookmark> bookmarks = new ArrayList<Bookmark>();
                // A local bookmark with the same bookId, chapterId and offset counts as already
                // present. Only server bookmarks with no such match are added, so repeated syncs
                // do not create duplicates.
                for (Bookmark bookmark : list.getBookmarks()) {
                    if (BookmarkStore.getBookmarks(bookmark.getBookId(), bookmark.getChapterId(),
                            bookmark.getOffset()).isEmpty()) {
                        bookmarks.add(bookmark);
                    }
                }
                BookmarkStore.addBookmarks(bookmarks);
                // The refresh is posted to the main looper because the save steps above run on
                // this worker thread.
                new Handler(Looper.getMainLooper()).post(new ShelfRefreshRunnable());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
