/*
 * Click listener for the close button of the reader settings dialog; each click calls the
 * controller's dismissSettings.
 */
package com.tallatix.android.view.reader.view;

import android.view.View;

/**
 * 阅读设置关闭监听
 * 
 */
final class SettingCloseClickListener implements View.OnClickListener
{
    private ReaderMenuController menu;

    /**
     * Closes the reader settings dialog.
     */
    SettingCloseClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        menu.dismissSettings();
    }
}
