/*
 * Runnable that starts downloading a bought book on a worker thread. It passes the book's name,
 * download URL and extra info to the shared DownloadManager, and takes the download ID from the
 * buying task's bookId rather than from the book itself.
 */
package com.tallatix.android.common.account;

import com.tallatix.android.common.preset.DownloadManager;
import com.tallatix.android.model.BookDetail;

final class BookDownloadTask implements Runnable {

    private SerialBookBuyTask task;
    private BookDetail book;

    BookDownloadTask(SerialBookBuyTask serialBookBuyTask, BookDetail book) {
        this.task = serialBookBuyTask;
        this.book = book;
    }

    @Override
    public final void run() {
        DownloadManager downloadManager = DownloadManager.getInstance();
        String name = book.getBookName();
        String url = book.getDownloadUrl();
        String id = task.bookId;
        Long.valueOf(book.getSize()).longValue();
        downloadManager.startDownload(name, url, id, book.getExtraInfo(), null);
    }
}
