/*
 * Checks WebView navigations against a whitelist of hosts and schemes. For any target whose host
 * and scheme are both outside it, the target URL and the page it came from are sent as an
 * analytics event. Whitelisted and null requests get the default handling.
 */
package com.valvavia.sly.android.view

import android.text.TextUtils
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import java.util.HashMap

/**
 * 日志相关数据记录 WebViewClient
 */
open class ReportingWebViewClient: WebViewClient() {

    private val LOG_TAG : String = "SlyWebViewClient"

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        LogUtils.d("$LOG_TAG -> shouldOverrideUrlLoading enter")
        if (request != null) {
            val host = request.url.host
            val scheme = request.url.scheme
            //记录上一次成功打开的 页面
            val originalUrl = view?.copyBackForwardList()?.currentItem?.originalUrl
            LogUtils.d("$LOG_TAG -> shouldOverrideUrlLoading ->url:${request.url}, host:$host, scheme:$scheme")
            //跳过白名单 或者白名单Scheme 不做任何处理
            if (AppUtil.isWhiteHost(host) || AppUtil.isWhiteScheme(scheme)) {
                return super.shouldOverrideUrlLoading(view, request)
            }

            LogUtils.d("$LOG_TAG -> shouldOverrideUrlLoading ->reportUrl:${request.url}")
            //非白名单 非白名单Scheme 上报 网址
            val promptInfo: MutableMap<String, String> = HashMap()
            promptInfo["url"] = request.url.toString()
            if (originalUrl != null && !TextUtils.isEmpty(originalUrl)) {
                promptInfo["originalUrl"] = originalUrl
            }
            ValvaviaDataAPI.sharedInstance().onEvent(ActivityUtils.getTopActivity(), null, "WebView", "log", "shouldOverrideUrlLoading", GsonUtils.toJson(promptInfo))
            // When the switch is on, returning true keeps the WebView from loading the reported
            // URL. When it is off, the default handling lets the page load.
            if (SharedPreferenceUtil.whiteHostListSwitch) {
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, request)
    }
}
