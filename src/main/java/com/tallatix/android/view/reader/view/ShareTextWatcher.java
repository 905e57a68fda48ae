/*
 * Watches the share comment field and cuts any text past 140 characters as soon as it changes, so
 * a typed or pasted comment never stays longer.
 */
package com.tallatix.android.view.reader.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 分享评论输入监听
 * 
 */
final class ShareTextWatcher implements TextWatcher
{
    /** Weibo takes at most 140 characters. */
    private static final int MAX_LENGTH = 140;

    /**
     * Cuts the comment to weibo's length.
     */
    ShareTextWatcher() {
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() > MAX_LENGTH) {
            // A paste that makes 150 characters loses indices 140 to 149. The delete fires the
            // watcher again, and by then the length is 140, so the call stops there.
            s.delete(MAX_LENGTH, s.length());
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }
}
