// Replaces the JS bridge's DefaultHandler (netease jsbridge, not served): takes the messages no named handler takes.
package com.netease.nimlib.jsbridge;

import android.util.Log;

public class DefaultJsHandler implements BridgeHandler {

    private static final String TAG = "DefaultJsHandler";

    @Override
    public void handler(String data, JsCallback function) {
        Log.w(TAG, "no handler for bridge message: " + data);
        if (function != null) {
            function.onCallBack("");
        }
    }
}
