/*
 * Builds the in-app browser as a full-screen dialog holding a title and a TDWebView. Links go
 * through BrowserWebViewClient and keys through BrowserKeyListener. The constructor wires both,
 * loads the bundle's page and shows the dialog. updateArguments and show let a caller reuse the
 * same dialog. As a DownloadCallback, it reports a page save through the inherited showMessage.
 */
package com.tallatix.android.view.browser;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tallatix.android.common.application.ApplicationData;
import com.tallatix.android.model.CommentTarget;
import com.tallatix.android.singlebook.td_1924.R;
import com.tallatix.android.view.browser.customControls.TDWebView;

/**
 * 内置浏览器：全屏对话框中的网页，链接在其中打开；购买、充值链接交给客户端，菜单键保存页面供离线阅读。
 * 支付和保存页面的结果在这里提示
 */
public class BrowserLauncher extends CommentTarget implements DownloadCallback {
    /** 打开浏览器的Activity */
    Activity activity;
    private Dialog dialog;
    private TextView titleText;
    TDWebView webView;
    /**
     * True by default, so Back closes the dialog until show(false) allows history navigation.
     */
    boolean closeOnBack = true;

    public BrowserLauncher(Activity activity, Bundle bundle) {
        this.activity = activity;
        // The dialog theme with or without a title bar follows the app-wide flag.
        if (ApplicationData.noTitleBar) {
            dialog = new Dialog(activity, R.style.dialog_full_notitle);
        } else {
            dialog = new Dialog(activity, R.style.dialog_full_title);
        }
        View view = View.inflate(activity, R.layout.dialog_browser_layout, null);
        titleText = (TextView) view.findViewById(R.id.dialog_browser_layout_tv_title);
        webView = (TDWebView) view.findViewById(R.id.dialog_browser_layout_webview);
        // The client is set before the first loadUrl, so links on the first page are caught too.
        webView.setWebViewClient(new BrowserWebViewClient(this));
        dialog.setContentView(view);
        dialog.setOnKeyListener(new BrowserKeyListener(this));
        updateArguments(bundle);
        dialog.show();
    }

    /**
     * Shows the new title and loads the new url.
     */
    public void updateArguments(Bundle bundle) {
        // The title and url come from these bundle keys exactly as written; getString gives null
        // for a key that is absent.
        titleText.setText(bundle.getString("tilte"));
        webView.loadUrl(bundle.getString("url"));
    }

    /**
     * Shows the browser again if hidden; closeOnBack false lets Back go back in the page history first.
     */
    public void show(boolean closeOnBack) {
        // Stored even when the dialog is already showing, so it takes effect on the next Back.
        this.closeOnBack = closeOnBack;
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    public void close() {
        dialog.dismiss();
    }

    @Override
    public void onSuccess() {
        showMessage("页面已保存，可离线阅读");
    }

    @Override
    public void onFailure() {
        showMessage("页面保存失败");
    }

    /**
     * Nothing is shown here; DownloadCallback calls this on the image download thread.
     */
    @Override
    public void onAllDone() {
    }
}
