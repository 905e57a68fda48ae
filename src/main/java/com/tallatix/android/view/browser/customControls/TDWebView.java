package com.tallatix.android.view.browser.customControls;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.CookieManager;
import android.webkit.WebView;

/**
 * The app's WebView, used by the in-app browser.
 */
public class TDWebView extends WebView {

    public TDWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Drops every web cookie, so each plain launch starts without a web session.
     */
    public static void clearCookies() {
        // This acts on the process-wide CookieManager, so every WebView in the app loses its
        // cookies, not just this one.
        CookieManager.getInstance().removeAllCookie();
    }
}
