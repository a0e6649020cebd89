// Replaces the JS bridge's BridgeWebViewClient (netease jsbridge, not served): sets the bridge up in each page it loads.
package com.netease.nimlib.jsbridge;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class JsBridgeWebViewClient extends WebViewClient {

    private final BridgeWebView webView;

    public JsBridgeWebViewClient(BridgeWebView webView) {
        this.webView = webView;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        webView.onBridgePageStarted();
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        webView.onBridgePageFinished();
    }
}
