// Replaces the JS bridge's CallBackFunction (netease jsbridge, not served): answers one bridge message.
package com.netease.nimlib.jsbridge;

public interface JsCallback {

    void onCallBack(String data);
}
