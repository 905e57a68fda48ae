package com.tallatix.android.view.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * 浏览器返回键：可后退时后退，否则关闭
 */
final class BrowserKeyListener implements DialogInterface.OnKeyListener {

    private BrowserLauncher browser;

    BrowserKeyListener(BrowserLauncher browser) {
        this.browser = browser;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            if (!browser.closeOnBack && browser.webView.canGoBack()) {
                browser.webView.goBack();
            } else {
                browser.close();
            }
        }
        return true;
    }
}
