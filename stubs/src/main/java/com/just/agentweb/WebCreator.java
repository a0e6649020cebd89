// Replaces AgentWeb's WebCreator (com.just.agentweb, not served): the WebView AgentWeb made.
package com.just.agentweb;

import com.tencent.smtt.sdk.WebView;

public interface WebCreator {

    WebView getWebView();
}
