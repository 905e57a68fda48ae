/*
 * Intercepts link loads in the browser. A URL whose path exactly matches one of three API paths is
 * handed to DataRequester with its query parameters, and true stops the WebView from loading it.
 * Any other URL returns false, so the WebView loads it as usual.
 */
package com.tallatix.android.view.browser;

import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallatix.android.common.account.DataRequester;

/**
 * 浏览器中的链接：购买本章、购买全本和充值交给客户端，其他链接在浏览器中打开
 */
final class BrowserWebViewClient extends WebViewClient {

    private BrowserLauncher browser;

    BrowserWebViewClient(BrowserLauncher browser) {
        this.browser = browser;
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        // getPath excludes the query, so "/api4/zone_subscribe/?zone_id=5" matches. A path without
        // the trailing slash does not match.
        if ("/api4/zone_subscribe/".equals(path)) {
            new DataRequester().subscribeZone(browser.activity, uri.getQueryParameter("zone_id"), false, true);
        } else if ("/api4/book_subscribe/".equals(path)) {
            new DataRequester().buySerialBook(browser.activity, uri.getQueryParameter("book_id"), false, true);
        } else if ("/api4/qihoo360Pay/".equals(path)) {
            // The browser is passed as the target, so payment results are shown through it.
            new DataRequester().qihooPay(browser.activity, uri.getQueryParameter("money"), uri.getQueryParameter("code"),
                    browser, "获取支付信息失败", "正在打开360支付");
        } else {
            return false;
        }
        return true;
    }
}
