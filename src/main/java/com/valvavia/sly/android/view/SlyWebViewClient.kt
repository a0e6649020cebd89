/*
 * Inspects every navigation a web view tries to make and reports those outside the app's own hosts
 * and schemes to the analytics SDK. Each report includes the URL the current history entry was
 * first loaded from. When the white host list switch in shared preferences is on, such navigations
 * are blocked. Otherwise, and always for known hosts or schemes, the decision goes to the AgentWeb
 * base client.
 */
package com.valvavia.sly.android.view

import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.just.agentweb.WebViewClient
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebView

open class SlyWebViewClient : WebViewClient() {
    private val tag = "AgentSlyWebViewClient"

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        LogUtils.d("$tag -> shouldOverrideUrlLoading enter")
        request?.let {
            val host = it.url.host
            val scheme = it.url.scheme
            var originalUrl: String? = null
            // The current back-forward item's original URL is captured before the host check, and
            // only when it is non-empty, so the report shows which page the navigation started
            // from.
            view?.let {
                val historyList = it.copyBackForwardList()
                val webHistoryItem = historyList?.currentItem
                webHistoryItem?.let { whi ->
                    val tmp = whi.originalUrl
                    if (!TextUtils.isEmpty(tmp)) {
                        originalUrl = tmp
                    }
                }
            }

            LogUtils.d("$tag -> shouldOverrideUrlLoading ->url:${request.url}, host:${host}, scheme:${scheme}")

            if (AppUtil.isWhiteHost(host) || AppUtil.isWhiteScheme(scheme)) {
                return super.shouldOverrideUrlLoading(view, request)
            }

            LogUtils.d("$tag -> shouldOverrideUrlLoading ->reportUrl:${request.url}")
            val jsonMap = HashMap<String, String>()
            jsonMap["url"] = request.url.toString()
            originalUrl?.let {
                if (!TextUtils.isEmpty(it)) {
                    jsonMap["originalUrl"] = it
                }
            }

            ValvaviaDataAPI.sharedInstance().onEvent(
                ActivityUtils.getTopActivity(), null, "WebView", "log",
                "shouldOverrideUrlLoading", GsonUtils.toJson(jsonMap)
            )

            // Returning true tells the web view the load was handled, so the outside URL is not
            // opened.
            if (SharedPreferenceUtil.whiteHostListSwitch) {
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }
}
