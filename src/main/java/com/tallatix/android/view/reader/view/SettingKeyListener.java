/*
 * Key listener for the reader settings dialog that closes it through the controller on the back
 * key and consumes that key.
 */
package com.tallatix.android.view.reader.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 阅读设置返回键监听
 * 
 */
final class SettingKeyListener implements DialogInterface.OnKeyListener
{
    private ReaderMenuController menu;

    /**
     * Closes the reader settings dialog on the back key.
     */
    SettingKeyListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            menu.dismissSettings();
            return true;
        }
        // Other keys return false, so the dialog handles them as usual.
        return false;
    }
}
