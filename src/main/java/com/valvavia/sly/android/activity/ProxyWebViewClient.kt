/*
 * JS-bridge WebView client for BridgeWebViewActivity that logs page events, reports load errors on
 * the market host to analytics, and, once the activity's singleHostProxyTag is set, fetches
 * requests for configured hosts itself through an HTTP proxy read from the app config. It shares
 * thirdMarketTimeoutReported with the activity's timeout handler, so a timeout is reported once
 * whichever side sees it first. Requests that are not proxied, or whose proxied fetch fails, fall
 * back to the bridge client's normal handling.
 */
package com.valvavia.sly.android.activity

import android.graphics.Bitmap
import android.os.Build
import android.webkit.HttpAuthHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.annotation.RequiresApi

import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import com.netease.nimlib.jsbridge.BridgeWebView

import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.URL

import com.netease.nimlib.jsbridge.JsBridgeWebViewClient

/**
 * The cast requires the view to be a BridgeWebView and throws otherwise.
 */
class ProxyWebViewClient(private val webView: WebView, private val activity: BridgeWebViewActivity) :
    JsBridgeWebViewClient(webView as BridgeWebView) {

    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        LogUtils.d("authRequestCommon -> onPageFinished: url:$url")
    }

    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        LogUtils.d("authRequestCommon -> onPageStarted: url:$url")
    }

    @RequiresApi(Build.VERSION_CODES.M)
    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
        super.onReceivedError(view, request, error)
        LogUtils.d(
            "authRequestCommon -> onReceivedError2: url:" + request?.url + ", errorCode:" + error?.errorCode +
                    ", description:" + error?.description
        )

        if (request?.url.toString().contains(activity.getLoadUrlHost())) {
            val errorParams = HashMap<String, String>()
            errorParams["errorCode"] = error?.errorCode.toString()
            errorParams["description"] = error?.description.toString()
            errorParams["url"] = request?.url.toString()

            if (error?.errorCode == WebViewClient.ERROR_TIMEOUT) { //超市超时
                // A timeout already reported by the activity's timer, or by an earlier error, is
                // skipped; other error codes are reported every time.
                if (activity.thirdMarketTimeoutReported) {
                    return
                }

                LogUtils.d("authRequestCommon -> onReceivedError2: set mThirdMarketTimeoutReport:true")
                activity.thirdMarketTimeoutReported = true
            }

            LogUtils.d("authRequestCommon -> onReceivedError2: dssp report:" + GsonUtils.toJson(errorParams))

            ValvaviaDataAPI.sharedInstance().onEvent(
                activity, null,
                "超市页面异常上报", "log",
                "BridgeWebViewActivity_ERROR", GsonUtils.toJson(errorParams)
            )
        }
    }

    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        // HTTP status errors are only logged, not reported.
        super.onReceivedHttpError(view, request, errorResponse)
        LogUtils.d(
            "authRequestCommon -> onReceivedHttpError:" + errorResponse?.statusCode +
                    ", geturl:" + request?.url
        )
    }

    /**
     * WebView calls this off the UI thread, so the blocking proxied fetch below does not freeze
     * the page; returning the super result lets the WebView load the request itself.
     */
    override fun shouldInterceptRequest(view: WebView?, request: WebResourceRequest?): WebResourceResponse? {
        return if (activity.singleHostProxyTag) {
            LogUtils.d("${activity.logTag} -> shouldInterceptRequest url:" + request!!.url.host + request.url.path)

            if (activity.shouldProxyHost(request.url.host)) {
                try {
                    LogUtils.d("${activity.logTag} -> xhouldInterceptRequest2 use proxy:" + request.url.host + request.url.path)

                    // 定义代理服务器的地址和端口
                    val proxyHost = activity.getProxyAddressPart(0)
                    // An empty or non-numeric port throws here and falls to the catch, which hands
                    // the request back to the WebView.
                    val proxyPort = activity.getProxyAddressPart(1).toInt()

                    // 创建代理对象
                    val proxy = Proxy(Proxy.Type.HTTP, InetSocketAddress(proxyHost, proxyPort))

                    // 创建一个URL对象，指定要请求的URL地址
                    val url = URL(request.url.toString())

                    // 打开一个URLConnection连接
                    val connection = url.openConnection(proxy) as HttpURLConnection
                    // HttpURLConnection throws here for error statuses of 400 and above, so those
                    // responses are loaded by the WebView instead.
                    val data = connection.inputStream
                    // 把应答的类型、编码、状态和头交给网页
                    val contentType = connection.contentType ?: ""
                    // A content type of "text/html; charset=UTF-8" gives MIME "text/html" and
                    // encoding "UTF-8", and without a charset the encoding is empty; the null key
                    // for the status line is dropped and repeated header values are joined with ",
                    // ".
                    return WebResourceResponse(
                        contentType.substringBefore(';').trim(),
                        contentType.substringAfter("charset=", "").substringBefore(';').trim(),
                        connection.responseCode, connection.responseMessage ?: "OK",
                        connection.headerFields.filterKeys { it != null }.mapValues { it.value.joinToString(", ") },
                        data
                    )
                } catch (e: Exception) {
                    LogUtils.d("${activity.logTag} -> xhouldInterceptRequest2 excption:" + e.message)
                    e.printStackTrace()
                    super.shouldInterceptRequest(view, request)
                }
            } else {
                super.shouldInterceptRequest(view, request)
            }
        } else {
            super.shouldInterceptRequest(view, request)
        }
    }

    /**
     * Only logs; super is not called.
     */
    override fun onReceivedHttpAuthRequest(view: WebView?, handler: HttpAuthHandler, host: String?, realm: String?) {
        LogUtils.d("BridgeWebViewActivity -> proxy:authRequest")
    }
}
