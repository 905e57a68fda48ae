/*
 * Background task that buys a whole book, records it in the local bookshelf store as a download
 * entry, then starts the download and can reopen the reader. When the subscribe response reports a
 * positive file size, doInBackground creates or refreshes the BookDetail row and attaches it to
 * the response. onPostExecute reads that attached book, shows its size, and starts a
 * BookDownloadTask thread unless DownloadManager is already downloading it.
 */
package com.tallatix.android.common.account;

import android.app.Activity;

import com.tallatix.android.ApiService;
import com.tallatix.android.common.db.BookshelfDataStore;
import com.tallatix.android.common.exception.ApiException;
import com.tallatix.android.common.preset.DownloadManager;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.model.BookDetail;
import com.tallatix.android.model.SubscribeResponse;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.reader.BookActivity;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

final class SerialBookBuyTask extends BaseTask {
    private DataRequester manager;
    /**
     * Package-visible and final because BookDownloadTask reads it as the ID passed to the download
     * manager.
     */
    final String bookId;
    private boolean autoOpen;
    private Activity activity;

    SerialBookBuyTask(DataRequester manager, Activity context, ApiService dataSource, String progressMessage,
            boolean cancelable, String bookId, boolean autoOpen, Activity activity) {
        super(context, dataSource, progressMessage, true, true, cancelable);
        this.manager = manager;
        this.bookId = bookId;
        this.autoOpen = autoOpen;
        this.activity = activity;
    }

    @Override
    public final Object doInBackground() throws ApiException {
        SubscribeResponse resp = manager.dataSource.subscribeBook(bookId);
        // Status 152 gets one relogin and one retry. Any final status other than 100 is
        // thrown.
        if (resp.getStatus().getCode() == 152) {
            manager.relogin();
            resp = manager.dataSource.subscribeBook(bookId);
        }

        if (100 != resp.getStatus().getCode()) {
            throw new ApiException(resp.getStatus(), resp.getTip());
        }
        // A file size of zero or less leaves the store untouched, and onPostExecute then shows the
        // download-failed toast.
        if (resp.getFileSize() > 0) {
            BookDetail bookDetail = new BookshelfDataStore().getBook(bookId);
            // For a book already in the store, the response's book info is merged in. Download
            // fields are reset only when the earlier download did not finish or is outdated. A
            // finished, current book keeps its stored size and URL.
            if (bookDetail != null) {
                bookDetail.setBookInfo(resp.getBook());
                if (!bookDetail.isDownloadFinished() || bookDetail.isOutdated()) {
                    // 更新下载信息
                    bookDetail.setDate(AppUtil.getCurrentDateTime());
                    bookDetail.setOnShelf(false);
                    bookDetail.setSelected(true);
                    // The same six fields are set in the new-book branch below, so both paths save
                    // the same download state.
                    bookDetail.setStatus(0);
                    bookDetail.setSize(resp.getFileSize());
                    bookDetail.setDownloadUrl(resp.getDownloadUrl());
                    List<BookDetail> bookList = new ArrayList<BookDetail>();
                    bookList.add(bookDetail);
                    // The single book is wrapped in a list because saveBooks takes a list; each
                    // call builds its own BookshelfDataStore.
                    new BookshelfDataStore().saveBooks(bookList, true);
                    resp.setBook(bookDetail);
                }
            } else {
                bookDetail = new BookDetail(resp.getBook());
                // 先插入数据库
                bookDetail.setDate(AppUtil.getCurrentDateTime());
                bookDetail.setOnShelf(false);
                bookDetail.setSelected(true);
                bookDetail.setStatus(0);
                bookDetail.setSize(resp.getFileSize());
                bookDetail.setDownloadUrl(resp.getDownloadUrl());
                List<BookDetail> bookList = new ArrayList<BookDetail>();
                bookList.add(bookDetail);
                new BookshelfDataStore().saveBooks(bookList, true);
            }
            // Attaching the book here is what lets onPostExecute cast resp.getBook() to BookDetail
            // and read its size.
            resp.setBook(bookDetail);
        }
        return resp;
    }

    @Override
    public final void onPostExecute(Object result) {
        SubscribeResponse resp = (SubscribeResponse) result;
        if (resp.getFileSize() > 0) {
            if (!DownloadManager.getInstance().isDownloading(resp.getBook().getBookId())) {
                BookDetail bookDetail = (BookDetail) resp.getBook();
                long size = bookDetail.getSize();
                String sizeStr = "";
                DecimalFormat df = new DecimalFormat("0.00");
                // 1048576 is 1024 × 1024. For example, 3145728 bytes gives 3.00MB, while 512000
                // bytes falls below the threshold and gives 500.00KB.
                if (size >= 1048576) {
                    sizeStr = df.format((float) size / 1048576) + "MB";
                } else {
                    sizeStr = df.format((float) size / 1024) + "KB";
                }
                AppUtil.showToast(AppUtil.getString(R.string.serial_book_buy_sucess_message) + sizeStr
                        + AppUtil.getString(R.string.serial_book_start_down_message), false);
                // The download runs on a new thread. It is given this task, whose bookId supplies
                // the download ID.
                new Thread(new BookDownloadTask(this, bookDetail)).start();
            } else {
                AppUtil.showToast(AppUtil.getString(R.string.download_progressing), false);
            }
        } else {
            AppUtil.showToast(AppUtil.getString(R.string.serial_book_down_fail_message), false);
        }
        // The reader is reopened whether the download started, was already running or failed, as
        // long as autoOpen is set and the activity is a BookActivity.
        if (autoOpen) {
            if (activity instanceof BookActivity) {
                BookActivity readView = (BookActivity) activity;
                // 判断是否为预览模式
                if (readView.getOpenInfo().isPreview()) {
                    manager.openBook(readView, readView.getOpenInfo().getBookId(),
                            readView.getOpenInfo().getPreviewData());
                } else {
                    manager.openBook(readView, readView.getOpenInfo().getBookId(),
                            readView.getOpenInfo().getChapterId(), readView.getOpenInfo().getChapterIndex(),
                            readView.getOpenInfo().getChapterName(), readView.getOpenInfo().getReadPosition());
                }
            }
        }
    }
}
