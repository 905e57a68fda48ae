/*
 * Closes the share dialog it was built with when its view is clicked, dropping the comment and the
 * weibo choice unsent.
 */
package com.tallatix.android.view.reader.view;

import android.app.Dialog;
import android.view.View;

/**
 * 分享界面返回监听
 * 
 */
final class ShareCloseClickListener implements View.OnClickListener
{
    private Dialog dialog;

    /**
     * Closes the share dialog.
     */
    ShareCloseClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
