/*
 * Serves as both the click handler and the WebView's client. onClick builds the redirect address,
 * opens a full-screen dialog holding a WebView and loads the authorisation page with that address
 * as redirect_uri. When a later navigation starts with that stored address,
 * shouldOverrideUrlLoading takes the token out, stores it, relabels the bind button and closes the
 * dialog, so it relies on the redirectUrl and dialog that onClick set.
 */
package com.tallatix.android.view.reader.view;

import android.app.Dialog;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.common.db.SessionStore;
import com.tallatix.android.common.preset.SessionManager;
import com.tallatix.android.common.util.AppPaths;
import com.tallatix.android.common.util.AppUtil;
import com.tallatix.android.singlebook.td_1924.R;

import java.net.URLEncoder;

/**
 * 绑定新浪微博监听
 * 
 */
final class BindWeiboClickListener extends WebViewClient implements View.OnClickListener
{
    /** Where the authorisation page sends the token, in the address's fragment. */
    private static final String REDIRECT_PATH = "/oauth2/callback";
    private ReaderMenuController menu;
    private Dialog dialog;
    private String redirectUrl;

    /**
     * Without a weibo token, opens the weibo authorisation page and keeps the token it gives.
     */
    BindWeiboClickListener(ReaderMenuController menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(View v) {
        // Only an empty stored token starts the flow; otherwise the click does nothing.
        if ("".equals(SessionManager.getWeiboAccount().getAccessToken())) {
            redirectUrl = AppUtil.formatUrl(REDIRECT_PATH);
            if (ApplicationData.noTitleBar) {
                dialog = new Dialog(menu.bookActivity, R.style.dialog_full_notitle);
            } else {
                dialog = new Dialog(menu.bookActivity, R.style.dialog_full_title);
            }
            WebView webView = new WebView(menu.bookActivity);
            webView.setWebViewClient(this);
            dialog.setContentView(webView);
            dialog.show();
            webView.loadUrl(AppUtil.formatUrl(AppPaths.SINA_AUTHORIZE_URL) + "?redirect_uri="
                    + URLEncoder.encode(redirectUrl));
        }
    }

    /**
     * The redirect carries access_token=... in its fragment.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Other addresses load in the WebView as usual.
        if (!url.startsWith(redirectUrl)) {
            return false;
        }
        String token = "";
        // Splits what follows the first '#', or the whole address if there is none; e.g.
        // ...#access_token=abc&expires_in=60 yields token abc, and with no access_token part an
        // empty token is stored.
        String[] parts = url.substring(url.indexOf('#') + 1).split("&");
        for (int i = 0; i < parts.length; i++) {
            if (parts[i].startsWith("access_token=")) {
                token = parts[i].substring("access_token=".length());
            }
        }
        SessionStore.setWeiboToken(token);
        ReaderMenuController.bindWeiboButton.setText(R.string.dialog_share_login_weibo);
        dialog.dismiss();
        return true;
    }
}
