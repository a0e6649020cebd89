// Replaces AgentWeb's WebViewClient (com.just.agentweb, not served): the base of clients for AgentWeb's X5 WebView.
package com.just.agentweb;

/** Behaves as the X5 client: a navigation not taken over by a subclass loads in the WebView. */
public class WebViewClient extends com.tencent.smtt.sdk.WebViewClient {
}
