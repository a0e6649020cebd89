// Replaces AgentWeb's AbsAgentWebSettings (com.just.agentweb, not served): AgentWeb's default settings of the X5 WebView.
package com.just.agentweb;

import android.annotation.SuppressLint;
import android.content.Context;

import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;

public abstract class AbsAgentWebSettings implements IAgentWebSettings<WebSettings> {

    private WebSettings webSettings;

    final void bindAgentWeb(AgentWeb agentWeb) {
        bindAgentWebSupport(agentWeb);
    }

    protected abstract void bindAgentWebSupport(AgentWeb agentWeb);

    /** JavaScript, storage and the web cache on; file access off; pages fitted to the width. */
    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public IAgentWebSettings toSetting(WebView webView) {
        Context context = webView.getContext();
        webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setSavePassword(false);
        // The cache mode is always LOAD_DEFAULT here, whereas AgentWeb's own settings switch to
        // LOAD_CACHE_ELSE_NETWORK when the device has no network.
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        webSettings.setTextZoom(100);
        webSettings.setDatabaseEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(false);
        webSettings.setUseWideViewPort(true);
        webSettings.setAllowFileAccess(false);
        webSettings.setDefaultTextEncodingName("utf-8");
        String cachePath = AgentWebConfig.getCachePath(context);
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(cachePath);
        webSettings.setDatabasePath(cachePath);
        webSettings.setGeolocationDatabasePath(cachePath);
        return this;
    }

    @Override
    public WebSettings getWebSettings() {
        return webSettings;
    }
}
