package com.tallatix.android.view.booklist;

import android.view.View;
import android.widget.AdapterView;

import com.tallatix.android.view.dialog.CustomDialog;

/**
 * 章节跳转对话框条目点击监听
 */
final class JumpItemClickListener implements AdapterView.OnItemClickListener {
    private BookListPopup popup;
    private CustomDialog dialog;

    /**
     * Loads the chosen range of 100 chapters.
     */
    JumpItemClickListener(BookListPopup popup, CustomDialog dialog) {
        this.popup = popup;
        this.dialog = dialog;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        dialog.dismiss();
        popup.loadingMore = false;
        if (popup.reversedOrder) {
            // The reversed list starts at the top of the range, so the page ends there.
            int end = position * 100 + 100 < popup.chapterTotal ? position * 100 + 100 : popup.chapterTotal;
            popup.chapterStart = end - 50 > 0 ? end - 50 : 0;
        } else {
            // Forward order starts at the range's first chapter, so position 2 gives 200.
            popup.chapterStart = position * 100;
        }
        popup.requestChapters(popup.chapterStart, true);
    }
}
