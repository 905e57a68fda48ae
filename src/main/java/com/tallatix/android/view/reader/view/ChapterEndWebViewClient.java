package com.tallatix.android.view.reader.view;

import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 章节结束页面链接处理
 * 
 */
final class ChapterEndWebViewClient extends WebViewClient
{
    private ReaderMenuController menu;

    /**
     * Opens the links of the book-end page in the in-app browser.
     */
    ChapterEndWebViewClient(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every link leaves the book-end page. Returning true keeps the WebView from loading it.
        menu.dismissChapterEnd();
        menu.openBrowser(url, true);
        return true;
    }
}
