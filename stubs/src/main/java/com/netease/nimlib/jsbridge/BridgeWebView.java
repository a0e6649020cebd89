// Replaces the JS bridge's BridgeWebView (netease jsbridge, not served): a WebView whose page and app call each other's named handlers.
package com.netease.nimlib.jsbridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The page gets window.WebViewJavascriptBridge (registerHandler, callHandler, send, init) once it
 * has loaded; its messages reach the app through a JavaScript interface, and the app's messages
 * reach the page through evaluateJavascript. Messages for the page wait until the bridge is there.
 */
public class BridgeWebView extends WebView {

    private static final String TAG = "BridgeWebView";
    private static final String NATIVE_NAME = "WebViewJavascriptBridgeNative";

    private static final String BRIDGE_JS = "(function() {"
            + "if (window.WebViewJavascriptBridge) { return; }"
            + "var messageHandlers = {}; var responseCallbacks = {}; var uniqueId = 1;"
            + "function doSend(message) { window." + NATIVE_NAME + ".send(JSON.stringify(message)); }"
            + "function callHandler(handlerName, data, responseCallback) {"
            + "  var message = { handlerName: handlerName, data: data };"
            + "  if (responseCallback) {"
            + "    var callbackId = 'cb_' + (uniqueId++) + '_' + new Date().getTime();"
            + "    responseCallbacks[callbackId] = responseCallback; message.callbackId = callbackId;"
            + "  }"
            + "  doSend(message);"
            + "}"
            + "function send(data, responseCallback) { callHandler(undefined, data, responseCallback); }"
            + "function registerHandler(handlerName, handler) { messageHandlers[handlerName] = handler; }"
            + "function init(messageHandler) { bridge._messageHandler = messageHandler; }"
            + "function _handleMessageFromNative(message) {"
            + "  if (message.responseId) {"
            + "    var callback = responseCallbacks[message.responseId];"
            + "    if (callback) { delete responseCallbacks[message.responseId]; callback(message.responseData); }"
            + "    return;"
            + "  }"
            + "  var responseCallback = function() {};"
            + "  if (message.callbackId) {"
            + "    var callbackId = message.callbackId;"
            + "    responseCallback = function(responseData) { doSend({ responseId: callbackId, responseData: responseData }); };"
            + "  }"
            + "  var handler = (message.handlerName && messageHandlers[message.handlerName]) || bridge._messageHandler;"
            + "  if (handler) { try { handler(message.data, responseCallback); } catch (e) { console.log(e); } }"
            + "}"
            + "var bridge = window.WebViewJavascriptBridge = { init: init, send: send,"
            + "  registerHandler: registerHandler, callHandler: callHandler, _handleMessageFromNative: _handleMessageFromNative };"
            + "var readyEvent = document.createEvent('Events'); readyEvent.initEvent('WebViewJavascriptBridgeReady');"
            + "readyEvent.bridge = bridge; document.dispatchEvent(readyEvent);"
            + "})();";

    private final Map<String, BridgeHandler> messageHandlers = new HashMap<>();
    private final Map<String, JsCallback> responseCallbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private List<JSONObject> startupMessages = new ArrayList<>();
    private BridgeHandler defaultHandler = new DefaultJsHandler();
    private long uniqueId;

    public BridgeWebView(Context context) {
        super(context);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BridgeWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new NativeBridge(), NATIVE_NAME);
        setWebViewClient(new JsBridgeWebViewClient(this));
    }

    public void setDefaultHandler(BridgeHandler handler) {
        defaultHandler = handler;
    }

    public void registerHandler(String handlerName, BridgeHandler handler) {
        if (handler != null) {
            messageHandlers.put(handlerName, handler);
        }
    }

    /** Calls the page's handler of that name; its answer, if any, goes to callBack. */
    public void callHandler(String handlerName, String data, JsCallback callBack) {
        JSONObject message = new JSONObject();
        try {
            message.put("handlerName", handlerName);
            if (data != null) message.put("data", data);
            if (callBack != null) {
                String callbackId = "JAVA_CB_" + (++uniqueId) + "_" + System.currentTimeMillis();
                responseCallbacks.put(callbackId, callBack);
                message.put("callbackId", callbackId);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        queueMessage(message);
    }

    void onBridgePageStarted() {
        if (startupMessages == null) startupMessages = new ArrayList<>();
    }

    void onBridgePageFinished() {
        evaluateJavascript(BRIDGE_JS, null);
        List<JSONObject> waiting = startupMessages;
        startupMessages = null;
        if (waiting != null) {
            for (JSONObject message : waiting) dispatchMessage(message);
        }
    }

    private void queueMessage(JSONObject message) {
        if (startupMessages != null) {
            startupMessages.add(message);
        } else {
            dispatchMessage(message);
        }
    }

    private void dispatchMessage(JSONObject message) {
        String script = "WebViewJavascriptBridge._handleMessageFromNative(" + message + ");";
        if (Looper.myLooper() == Looper.getMainLooper()) {
            evaluateJavascript(script, null);
        } else {
            mainHandler.post(() -> evaluateJavascript(script, null));
        }
    }

    private void handleMessageFromPage(String json) {
        JSONObject message;
        try {
            message = new JSONObject(json);
        } catch (JSONException e) {
            Log.w(TAG, "bad bridge message: " + json);
            return;
        }
        String responseId = message.optString("responseId", null);
        if (responseId != null) {
            JsCallback callback = responseCallbacks.remove(responseId);
            if (callback != null) callback.onCallBack(asString(message.opt("responseData")));
            return;
        }
        String callbackId = message.optString("callbackId", null);
        JsCallback responder = responseData -> {
            if (callbackId == null) return;
            JSONObject response = new JSONObject();
            try {
                response.put("responseId", callbackId);
                if (responseData != null) response.put("responseData", responseData);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
            queueMessage(response);
        };
        String handlerName = message.optString("handlerName", null);
        BridgeHandler handler = handlerName != null ? messageHandlers.get(handlerName) : null;
        if (handler == null) handler = defaultHandler;
        if (handler != null) handler.handler(asString(message.opt("data")), responder);
    }

    /** Objects and arrays are passed on as their JSON text, like the page would send them. */
    private static String asString(Object value) {
        if (value == null || value == JSONObject.NULL) return null;
        if (value instanceof JSONObject || value instanceof JSONArray) return value.toString();
        return String.valueOf(value);
    }

    private final class NativeBridge {
        @JavascriptInterface
        public void send(String json) {
            mainHandler.post(() -> handleMessageFromPage(json));
        }
    }
}
