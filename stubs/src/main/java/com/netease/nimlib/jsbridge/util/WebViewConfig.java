// Replaces the JS bridge's WebViewConfig (netease jsbridge, not served): the usual safe settings of a bridge WebView.
package com.netease.nimlib.jsbridge.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.File;

public final class WebViewConfig {

    private WebViewConfig() {
    }

    /** JavaScript and storage on, file access off, databases under dataDir; the cache mode is left as set. */
    @SuppressLint("SetJavaScriptEnabled")
    public static void setWebSettings(Context context, WebSettings settings, String dataDir) {
        if (settings == null) return;
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        String base = dataDir != null ? dataDir : context.getApplicationInfo().dataDir;
        settings.setDatabasePath(base + File.separator + "databases");
        settings.setAllowFileAccess(false);
        settings.setAllowFileAccessFromFileURLs(false);
        settings.setAllowUniversalAccessFromFileURLs(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    /** Removes the interfaces old system WebViews add on their own and pages could abuse. */
    public static void removeJavascriptInterfaces(WebView webView) {
        if (webView == null) return;
        webView.removeJavascriptInterface("searchBoxJavaBridge_");
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
    }

    public static void setWebViewAllowDebug(boolean allow) {
        WebView.setWebContentsDebuggingEnabled(allow);
    }

    public static void setAcceptThirdPartyCookies(WebView webView) {
        if (webView == null) return;
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }
}
