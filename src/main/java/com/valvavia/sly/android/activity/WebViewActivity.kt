/*
 * Hosts a WebView for a URL passed through start(), with its chrome chosen by the title extra: a
 * non-empty title uses the base layout and title bar, an empty one a transparent status bar.
 * initView configures the WebView, wires the progress bar and JS bridge, requests an optional
 * proxy override and then loads the URL; proxyApplied, set there, tells onDestroy to clear the
 * override. onMessageEvent reloads the page, runs a cached JS callback or closes pay pages, and
 * back walks the WebView history before leaving.
 */
package com.valvavia.sly.android.activity

import com.valvavia.sly.android.http.ResponseItem
import com.google.gson.JsonObject
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import androidx.webkit.ProxyConfig
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.LogUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.event.ClosePayPageEvent
import com.valvavia.sly.android.event.MessageEvent
import com.valvavia.sly.android.event.NoticeH5Event
import com.valvavia.sly.android.event.NoticeH5PayEvent
import com.valvavia.sly.android.event.SignPlanActionSuccessEvent
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.JsBridge
import com.valvavia.sly.android.view.BaseWebChromeClient
import com.valvavia.sly.android.view.ReportingWebViewClient

/**
 * An H5 page of the app in portrait, with the "android" JS bridge. A title puts the page under the
 * title bar; without one the page draws its own header under the status bar (or below it with
 * fitsSystemWindows 1). Navigations off the app's hosts are reported (ReportingWebViewClient).
 */
class WebViewActivity : BaseActivity() {

    companion object {
        const val URL_KEY = "url"
        const val TITLE_KEY = "title"
        const val TYPE_KEY = "type"
        /**
         * Read as an int: only 1 turns on fitsSystemWindows; any other value, including the
         * default 0, leaves the page under the status bar.
         */
        const val FITS_SYSTEM_WINDOWS_KEY = "fits_system_windows"
        const val PROXY_URL_KEY = "proxy_url"
        const val BY_PASS_RULE_KEY = "by_pass_rule"

        /** A pay page: it closes itself once the payment is over (ClosePayPageEvent). */
        const val TYPE_PAY = 1

        /**
         * proxyUrl (host:port) sends the page's requests through that proxy, except those to the
         * comma-separated hosts of byPassRule.
         */
        @JvmStatic
        @JvmOverloads
        fun start(
            activity: Activity,
            url: String?,
            title: String? = "",
            type: Int = 0,
            fitsSystemWindows: Int = 0,
            proxyUrl: String = "",
            byPassRule: String? = null
        ) {
            // Every extra is put even at its default, so the page sees "" for no title and no
            // proxy, 0 for type, and null for byPassRule.
            val intent = Intent(activity, WebViewActivity::class.java)
                .putExtra(URL_KEY, url)
                .putExtra(TITLE_KEY, title)
                .putExtra(TYPE_KEY, type)
                .putExtra(FITS_SYSTEM_WINDOWS_KEY, fitsSystemWindows)
                .putExtra(PROXY_URL_KEY, proxyUrl)
                .putExtra(BY_PASS_RULE_KEY, byPassRule)
            activity.startActivity(intent)
        }
    }

    var webView: WebView? = null
    private var progressBar: ProgressBar? = null
    /**
     * True only after applyProxy requested an override, so onDestroy clears one only when this
     * activity set it.
     */
    private var proxyApplied = false

    /**
     * Read from the intent on each access; useBaseLayout, initStatusBar and initTitle all test it
     * the same way (null and "" both mean no title), so layout, status bar and title bar agree.
     */
    private val pageTitle: String?
        get() = intent.getStringExtra(TITLE_KEY)

    override fun getLayoutId() = R.layout.activity_web_view

    override fun useBaseLayout(): Boolean = !TextUtils.isEmpty(pageTitle)

    override fun initStatusBar() {
        if (TextUtils.isEmpty(pageTitle)) {
            setStatusBar(
                R.color.transparent,
                isDarkFont = true,
                fitsSystemWindows = intent.getIntExtra(FITS_SYSTEM_WINDOWS_KEY, 0) == 1
            )
        } else {
            super.initStatusBar()
        }
    }

    override fun initTitle() {
        if (!TextUtils.isEmpty(pageTitle)) {
            // Not null here, since isEmpty just ruled out null.
            initTitleBar(pageTitle!!)
        }
    }

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun initView() {
        super.initView()
        progressBar = findViewById(R.id.web_progress)
        webView = findViewById(R.id.web_view)
        webView?.let { view ->
            view.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                // 6 is the smallest size page text may shrink to; 10 is the size for text with no
                // size of its own.
                minimumFontSize = 6
                defaultFontSize = 10
                // Compatibility mode lets an HTTPS page load some insecure subresources instead of
                // blocking all of them.
                mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            }
            AppUtil.setUserAgent(view)
            view.webViewClient = ReportingWebViewClient()
            view.webChromeClient = object : BaseWebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    super.onProgressChanged(view, newProgress)
                    progressBar?.progress = newProgress
                    // The bar hides at 100 and shows again when a later load reports progress
                    // below 100.
                    progressBar?.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
                }
            }
            // Pages reach the bridge as window.android; the bridge is given this activity.
            view.addJavascriptInterface(JsBridge(this), "android")
        }
        // Called before loadUrl so the override is requested before the page's first request.
        applyProxy()
        val url = intent.getStringExtra(URL_KEY)
        LogUtils.d("$logTag -> load url:$url")
        if (!TextUtils.isEmpty(url)) {
            // The !! holds: isEmpty just ruled out null.
            webView?.loadUrl(url!!)
        }
    }

    override fun onMessageEvent(messageEvent: MessageEvent) {
        super.onMessageEvent(messageEvent)
        when (messageEvent) {
            // The user or the sign-in plan changed: the page reads them again.
            is NoticeH5Event, is SignPlanActionSuccessEvent -> {
                // Only the activity class the event names reloads; an event aimed at another
                // screen class is ignored here.
                if (javaClass == messageEvent.activityClass) {
                    webView?.reload()
                }
            }
            is NoticeH5PayEvent -> {
                // The function name is read from the in-memory cache; a cached name such as done
                // is run as done().
                val methodName = CacheMemoryStaticUtils.get("callbackFunctionName") as String?
                if (methodName != null) {
                    webView?.evaluateJavascript("$methodName()", null)
                }
                // Removed whether or not it was there, so one pay result runs the page's function
                // at most once.
                CacheMemoryStaticUtils.remove("callbackFunctionName")
            }
            is ClosePayPageEvent -> {
                // Only pages opened with type TYPE_PAY close; any other type stays open.
                if (intent.getIntExtra(TYPE_KEY, 0) == TYPE_PAY) {
                    finish()
                }
            }
        }
    }

    /**
     * A society ranking the page asked for goes back to the page's onSocietyResult.
     */
    fun onSocietyResult(item: ResponseItem<JsonObject>?) {
        // data is put into the script as its text; a null item or null data gives
        // onSocietyResult(null).
        webView?.evaluateJavascript("onSocietyResult(${item?.data})", null)
    }

    override fun onBackPressed() {
        // With no WebView, canGoBack() yields null, which is not true, so the normal back runs.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    override fun onDestroy() {
        // Clearing is asynchronous; its callback only logs.
        if (proxyApplied && WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            ProxyController.getInstance().clearProxyOverride(ProxyResetExecutor()) {
                LogUtils.d("$logTag -> proxy cleared")
            }
        }
        // Destroyed and nulled before super, so events handled afterwards reach no WebView through
        // the ?. calls.
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    private fun applyProxy() {
        val proxyUrl = intent.getStringExtra(PROXY_URL_KEY)
        if (TextUtils.isEmpty(proxyUrl) || !WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            return
        }
        // The proxyUrl is one host:port rule; the !! holds because isEmpty ruled out null.
        val builder = ProxyConfig.Builder().addProxyRule(proxyUrl!!)
        // A byPassRule such as "x, y,," gives the bypass rules x and y: entries are trimmed and
        // empty ones dropped; a null rule adds none.
        intent.getStringExtra(BY_PASS_RULE_KEY)?.split(",")?.map { it.trim() }?.filter { it.isNotEmpty() }
            ?.forEach { builder.addBypassRule(it) }
        // The override covers every WebView in the process, not only this one.
        ProxyController.getInstance().setProxyOverride(builder.build(), ProxyOverrideExecutor(proxyUrl)) {
            LogUtils.d("$logTag -> proxy applied:$proxyUrl")
        }
        // Set as soon as the override is requested, without waiting for its callback.
        proxyApplied = true
    }
}
