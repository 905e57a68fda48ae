/*
 * Handles keys for the browser dialog. When the Menu key is released, the current page is saved
 * through DataRequester under a file name made from its URL, and the browser receives the result.
 * When Back is released, the page goes back in history if allowed; otherwise the dialog closes.
 * Both keys are consumed on press and release alike, and all other keys are passed on.
 */
package com.tallatix.android.view.browser;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.tallatix.android.common.account.DataRequester;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.singlebook.td_1924.R;

/**
 * 浏览器返回键：可后退时后退，否则关闭；菜单键：保存当前页面和其中的图片
 */
final class BrowserKeyListener implements DialogInterface.OnKeyListener {

    private BrowserLauncher browser;

    BrowserKeyListener(BrowserLauncher browser) {
        this.browser = browser;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                String url = browser.webView.getUrl();
                new DataRequester().downloadPage(browser.activity, browser.activity.getString(R.string.loading), url,
                        AppUtil.toFileName(url), browser);
            }
            // True on key down as well, so the dialog's default handling never sees the Menu key.
            return true;
        }
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            // Other keys return false and keep the dialog's default handling.
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            // With closeOnBack set, or no history left, Back closes the dialog even
            // mid-navigation.
            if (!browser.closeOnBack && browser.webView.canGoBack()) {
                browser.webView.goBack();
            } else {
                browser.close();
            }
        }
        return true;
    }
}
