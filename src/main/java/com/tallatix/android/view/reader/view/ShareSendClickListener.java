/*
 * Sends the share dialog's content when its send view is clicked. It reads the open book and
 * chapter from the reader activity and saves the quote and typed comment as a digest. If the weibo
 * box left the shared menu flag set, it also posts them to weibo. Then it closes the dialog.
 */
package com.tallatix.android.view.reader.view;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.view.reader.OpenInfo;

/**
 * 分享发送监听
 * 
 */
final class ShareSendClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;
    private EditText commentText;
    private String quote;
    private String userId;
    private Dialog dialog;

    /**
     * Sends the excerpt with the comment, also to weibo when ticked, and closes the dialog.
     */
    ShareSendClickListener(ReaderMenuController menu, EditText commentText, String quote, String userId,
            Dialog dialog) {
        this.menu = menu;
        this.commentText = commentText;
        this.quote = quote;
        this.userId = userId;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // The book and chapter ids come from the activity when the button is tapped, not when the
        // dialog was built, so they name the chapter open at send time.
        OpenInfo info = menu.bookActivity.getOpenInfo();
        String comment = commentText.getText().toString();
        new DataRequester().addDigest(menu.bookActivity, info.getBookId(), info.getChapterId(), quote, comment);
        // shareFlag is the flag ShareWeiboCheckedListener sets, so this branch follows the last
        // state of the weibo box.
        if (menu.shareFlag) {
            new DataRequester().shareToSina(menu.bookActivity, quote + " " + comment, userId);
        }
        // Dismissal comes last, after both requests are made, and nothing here checks whether they
        // succeeded.
        dialog.dismiss();
    }
}
