package com.tallatix.android.view.booklist;

import android.view.View;

/**
 * 目录加载成功后隐藏失败提示
 */
final class DirectoryLoadedRunnable implements Runnable {
    private BookListPopup popup;

    /**
     * Hides the failure button and picture once a directory page has arrived.
     */
    DirectoryLoadedRunnable(BookListPopup popup) {
        this.popup = popup;
    }

    @Override
    public final void run() {
        // GONE also gives up their layout space, so the list takes that area back.
        popup.failButton.setVisibility(View.GONE);
        popup.failImage.setVisibility(View.GONE);
    }
}
