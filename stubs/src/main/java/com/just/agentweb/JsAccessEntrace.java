// Replaces AgentWeb's JsAccessEntrace (com.just.agentweb, not served): calls the page's JavaScript functions.
package com.just.agentweb;

import android.webkit.ValueCallback;

public interface JsAccessEntrace {

    void quickCallJs(String method);

    void quickCallJs(String method, ValueCallback<String> callback, String... params);
}
