/*
 * Copies the weibo check box's state into the menu controller's shareFlag, where
 * ShareSendClickListener reads it when the excerpt is sent.
 */
package com.tallatix.android.view.reader.view;

import android.widget.CompoundButton;

/**
 * 分享到新浪微博勾选监听
 * 
 */
final class ShareWeiboCheckedListener implements CompoundButton.OnCheckedChangeListener
{
    private ReaderMenuController menu;

    /**
     * Remembers whether the excerpt also goes to weibo.
     */
    ShareWeiboCheckedListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the latest change is kept, so the flag holds whatever the box showed last.
        menu.shareFlag = isChecked;
    }
}
