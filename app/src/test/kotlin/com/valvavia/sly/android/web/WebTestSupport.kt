package com.valvavia.sly.android.web

import android.os.Looper
import android.webkit.WebView
import backend.BackendServer
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** What the web-page tests share: the backend stand-in, a signed-in user and the page's side of the bridge. */
object WebTestSupport {

    fun signIn(balance: String): BackendServer {
        val backend = BackendServer(0)
        backend.start()
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
        SharedPreferenceUtil.token = backend.signIn("13800004000")
        SharedPreferenceUtil.user = "{\"id\":7,\"nickname\":\"web\",\"balance\":\"$balance\"}"
        AppUtil.refreshUser()
        return backend
    }

    /** Runs the main looper, its clock going with the wall's, until done() holds (answers arrive on it), at most 30 s. */
    fun waitUntil(done: () -> Boolean): Boolean {
        val deadline = System.currentTimeMillis() + 30_000
        while (System.currentTimeMillis() < deadline) {
            if (done()) return true
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        }
        return false
    }

    /** The page has loaded, so the bridge delivers the app's messages to it. */
    fun pageLoaded(webView: WebView) {
        shadowOf(webView).webViewClient.onPageFinished(webView, webView.url)
    }

    /** The page calls the app's bridge handler with data, as window.WebViewJavascriptBridge.callHandler does. */
    fun pageCalls(webView: WebView, handler: String, data: String? = null) {
        val native = shadowOf(webView).getJavascriptInterface("WebViewJavascriptBridgeNative")
        val message = JSONObject().put("handlerName", handler).put("callbackId", "cb_$handler")
        if (data != null) message.put("data", data)
        native.javaClass.getMethod("send", String::class.java).apply { isAccessible = true }.invoke(native, message.toString())
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The last script the app ran in the page (its answers and calls go through it). */
    fun lastScript(webView: WebView): String? = shadowOf(webView).lastEvaluatedJavascript
}
