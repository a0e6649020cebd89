// Replaces the JS bridge's BridgeHandler (netease jsbridge, not served): handles messages the page sends to one name.
package com.netease.nimlib.jsbridge;

public interface BridgeHandler {

    void handler(String data, JsCallback function);
}
