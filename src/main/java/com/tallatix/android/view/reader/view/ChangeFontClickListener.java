/*
 * On each click, logs a font-change event and then opens the font selection dialog through the
 * controller's static helper.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

import com.tallatix.android.common.preset.EventLogger;

/**
 * 切换字体监听
 * 
 */
final class ChangeFontClickListener implements View.OnClickListener
{
    /**
     * Controller handed to showChangeFontDialog.
     */
    private ReaderMenuController menu;

    ChangeFontClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // 记点
        EventLogger.INSTANCE.logEvent("[READ-SET-CHANGEFONT]", false);
        ReaderMenuController.showChangeFontDialog(menu);
    }
}
