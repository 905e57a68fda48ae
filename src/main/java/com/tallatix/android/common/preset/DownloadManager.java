/*
 * Downloads a whole book on the caller's thread and records its progress in the bookshelf row.
 * startDownload puts the id in the downloading set and stores status 1. It then fetches the zip,
 * saves it in the book folder, unzips it there and deletes it. Last, it stores status 2 with the
 * book on the shelf. Any exception stores status 0 and calls onFailure. isDownloading reads a
 * synchronized set, so other threads can ask about a book while it downloads.
 */
package com.tallatix.android.common.preset;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.common.util.FileUtil;
import com.tallatix.android.model.BookDetail;
import com.tallatix.android.view.browser.DownloadCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 整本书下载：下载书籍的zip包，解压为各章的文件，并更新书架记录的下载状态
 */
public final class DownloadManager {

    /**
     * Created lazily by the synchronized getInstance.
     */
    private static DownloadManager instance;

    /** 正在下载的书籍Id */
    private Set<String> downloading = Collections.synchronizedSet(new HashSet<String>());

    private DownloadManager() {
    }

    public static synchronized DownloadManager getInstance() {
        if (instance == null) {
            instance = new DownloadManager();
        }
        return instance;
    }

    public boolean isDownloading(String bookId) {
        return downloading.contains(bookId);
    }

    /**
     * 在调用者的线程下载书籍：状态1为下载中，2为完成，失败时回到0
     */
    public void startDownload(String name, String url, String bookId, String extraInfo, DownloadCallback listener) {
        // Added before any work, so isDownloading is true during the fetch. Both the success and
        // failure paths remove it.
        downloading.add(bookId);
        BookDetail book = BookshelfDataStore.getBook(bookId);
        try {
            book.setStatus(1);
            saveBook(book);
            byte[] data = new ApiService().fetchBytes(url);
            String dir = AppUtil.getBookDir(bookId);
            String zipName = bookId + ".zip";
            ApiService.saveFile(data, dir, zipName, false, false);
            // saveFile is given a folder below the storage root, so the absolute folder is that
            // root plus dir. With external storage and id "42" the zip is at externalRoot +
            // "/tadu/books/42/42.zip".
            String path = AppUtil.getStoragePath() + dir;
            FileUtil.unzip(path + zipName, path);
            FileUtil.delete(path + zipName);
            book.setStatus(2);
            book.setOnShelf(true);
            book.setChapterTotalSize(book.getChapterCount());
            saveBook(book);
            // Removed before the callback, so a listener that asks isDownloading sees false.
            downloading.remove(bookId);
            if (listener != null) {
                listener.onSuccess();
            }
        } catch (Exception e) {
            e.printStackTrace();
            downloading.remove(bookId);
            book.setStatus(0);
            saveBook(book);
            if (listener != null) {
                listener.onFailure();
            }
        }
    }

    /**
     * saveBooks takes a list, so the single book is wrapped in a one-element list.
     */
    private static void saveBook(BookDetail book) {
        List<BookDetail> list = new ArrayList<BookDetail>();
        list.add(book);
        new BookshelfDataStore().saveBooks(list, true);
    }
}
