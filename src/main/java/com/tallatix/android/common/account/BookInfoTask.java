/*
 * Fetches the cover record for bookId in the background and retries once after a relogin when the
 * server answers 152. On code 100 it writes the detail URL to both the bookshelf store and the
 * favorites table. That URL, or null for any other code, is then passed to the ResultCallback on
 * the UI side.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.model.Book;
import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.common.db.FavoriteDao;
import com.tallatix.android.common.exception.ApiException;

final class BookInfoTask
    extends
        BaseTask
{
    
    private String bookId;
    private DataRequester syncManager;
    private ResultCallback callback;
    
    BookInfoTask(DataRequester syncManager, Activity activity, ApiService apiService, String taskDesc, String bookId,
            ResultCallback callback)
    {
        super(activity, apiService, taskDesc, true, true, false);
        this.syncManager = syncManager;
        this.bookId = bookId;
        this.callback = callback;
    }
    
    @Override
    public final Object doInBackground()
        throws ApiException
    {
        Book book = syncManager.dataSource.getBookCover(bookId);
        // Only one relogin and one retry happen; a second 152 is not retried and falls through to
        // the check below, which yields null.
        if (book.getResult().getCode() == 152)
        {
            syncManager.relogin();
            book = syncManager.dataSource.getBookCover(bookId);
            // reget response
        }
        String coverUrl = null;
        if (book.getResult().getCode() == 100)
        {
            coverUrl = book.getDetailUrl();
            // Only a fetched cover is written, so a failed fetch keeps the stored one.
            new BookshelfDataStore().saveCover(bookId, coverUrl);
            new FavoriteDao().updateCover(bookId, coverUrl);
        }
        // null means no cover was fetched, so callers of this task must accept a null coverUrl.
        return coverUrl;
    }
    
    @Override
    public final void onPostExecute(Object result)
    {
        String coverUrl = (String) result;
        // onResult receives null whenever the final result code was not 100.
        callback.onResult(coverUrl);
    }
    
}
