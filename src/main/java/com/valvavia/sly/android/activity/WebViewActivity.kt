package com.valvavia.sly.android.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import androidx.activity.OnBackPressedCallback
import androidx.core.content.ContextCompat
import androidx.webkit.ProxyConfig
import androidx.webkit.ProxyController
import androidx.webkit.WebViewFeature
import com.valvavia.sly.android.R

/**
 * An H5 page of the app in a web view, under the title bar with the page's title. Type 1 is a
 * page that draws its own header, shown without the title bar. A page given a proxy loads through
 * it (where the web view supports a proxy override), except for the hosts of byPassRule.
 */
class WebViewActivity : BaseActivity() {

    private var webView: WebView? = null
    private var proxySet = false

    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun initTitle() {
        if (intent.getIntExtra(EXTRA_TYPE, 0) != TYPE_FULL_PAGE) {
            initTitleBar(intent.getStringExtra(EXTRA_TITLE) ?: "")
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun initView() {
        if (intent.getIntExtra(EXTRA_FITS_SYSTEM_WINDOWS, 0) == 1) {
            findViewById<View>(R.id.web_view_root).fitsSystemWindows = true
        }
        val progressBar = findViewById<ProgressBar>(R.id.web_view_progress)
        webView = findViewById<WebView>(R.id.web_view).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            webViewClient = WebViewClient()
            webChromeClient = object : WebChromeClient() {
                override fun onProgressChanged(view: WebView?, newProgress: Int) {
                    progressBar.progress = newProgress
                    progressBar.visibility = if (newProgress >= 100) View.GONE else View.VISIBLE
                }

                override fun onReceivedTitle(view: WebView?, title: String?) {
                    // A page opened without a title shows its own.
                    if (intent.getStringExtra(EXTRA_TITLE).isNullOrEmpty() && !title.isNullOrEmpty()) {
                        activityBaseBinding.titleBarTitle.text = title
                    }
                }
            }
        }
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (webView?.canGoBack() == true) {
                    webView?.goBack()
                } else {
                    finish()
                }
            }
        })
    }

    override fun initData() {
        val url = intent.getStringExtra(EXTRA_URL) ?: return
        val proxyUrl = intent.getStringExtra(EXTRA_PROXY_URL)
        if (proxyUrl.isNullOrEmpty() || !WebViewFeature.isFeatureSupported(WebViewFeature.PROXY_OVERRIDE)) {
            webView?.loadUrl(url)
            return
        }
        val config = ProxyConfig.Builder().addProxyRule(proxyUrl).apply {
            intent.getStringExtra(EXTRA_BYPASS_RULE)?.split(",")?.filter { it.isNotBlank() }
                ?.forEach { addBypassRule(it.trim()) }
        }.build()
        proxySet = true
        ProxyController.getInstance().setProxyOverride(config, ContextCompat.getMainExecutor(this)) { webView?.loadUrl(url) }
    }

    override fun onDestroy() {
        if (proxySet) {
            ProxyController.getInstance().clearProxyOverride(ContextCompat.getMainExecutor(this)) {}
        }
        webView?.destroy()
        webView = null
        super.onDestroy()
    }

    companion object {
        private const val EXTRA_URL = "url"
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_TYPE = "type"
        private const val EXTRA_FITS_SYSTEM_WINDOWS = "fitsSystemWindows"
        private const val EXTRA_PROXY_URL = "proxyUrl"
        private const val EXTRA_BYPASS_RULE = "byPassRule"
        private const val TYPE_FULL_PAGE = 1

        fun start(
            activity: Activity,
            url: String,
            title: String? = "",
            type: Int = 0,
            fitsSystemWindows: Int = 0,
            proxyUrl: String = "",
            byPassRule: String? = null
        ) {
            activity.startActivity(
                Intent(activity, WebViewActivity::class.java)
                    .putExtra(EXTRA_URL, url)
                    .putExtra(EXTRA_TITLE, title)
                    .putExtra(EXTRA_TYPE, type)
                    .putExtra(EXTRA_FITS_SYSTEM_WINDOWS, fitsSystemWindows)
                    .putExtra(EXTRA_PROXY_URL, proxyUrl)
                    .putExtra(EXTRA_BYPASS_RULE, byPassRule)
            )
        }
    }
}
