/*
 * Receives the book-detail URL fetched for a BookListPopup; a non-empty URL is stored in
 * popup.pageUrl and the detail page opened, while null or empty shows the no-data toast.
 */
package com.tallatix.android.view.booklist;

import com.tallatix.android.common.account.ResultCallback;
import com.tallatix.android.common.util.AppUtil;

/**
 * 获取书籍详情地址后的回调
 */
final class BookInfoCallback implements ResultCallback {
    private BookListPopup popup;

    /**
     * Opens the book detail page once its URL has been fetched.
     */
    BookInfoCallback(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void onResult(Object result) {
        // Cast to String, so the fetch must deliver a String or null.
        String url = (String) result;
        if (url != null && !"".equals(url)) {
            // Stored on the popup first, so openBookDetail runs with the new URL in place.
            popup.pageUrl = url;
            BookListPopup.openBookDetail(popup);
        } else {
            AppUtil.showToast("没有数据了", false);
        }
    }
}
