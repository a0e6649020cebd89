/*
 * When the popup is created, it loads h5Url into a WebView, and it destroys that WebView on
 * dismiss. showFullScreen shows the popup with no status or navigation bar, ignores taps outside
 * it, and passes the callback stored by withCallback, so withCallback has to be called before
 * showFullScreen to take effect. The close view is hidden when showClose is false.
 */
package com.valvavia.sly.android.dialog.game

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import com.lxj.xpopup.XPopup
import com.lxj.xpopup.callback.SimplePopupCallback
import com.valvavia.sly.android.R
import com.valvavia.sly.android.dialog.BaseFullScreenPopupView

/**
 * An H5 page (a game or an activity page) over the whole screen. showClose false leaves the
 * closing to the page; back always closes it.
 */
@SuppressLint("ViewConstructor", "SetJavaScriptEnabled")
class YsGameFullScreenPopup(context: Context, private val h5Url: String, private val showClose: Boolean = true) :
    BaseFullScreenPopupView(context) {

    private var callback: SimplePopupCallback? = null
    private var webView: WebView? = null

    override fun getImplLayoutId(): Int {
        return R.layout.popup_ys_game_full_screen
    }

    override fun onCreate() {
        super.onCreate()
        webView = findViewById<WebView>(R.id.ys_game_web).apply {
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            // With a plain WebViewClient set, links load inside this WebView instead of being
            // handed to a browser.
            webViewClient = WebViewClient()
            loadUrl(h5Url)
        }
        findViewById<View>(R.id.ys_game_close).apply {
            visibility = if (showClose) View.VISIBLE else View.GONE
            setOnClickListener(this@YsGameFullScreenPopup)
        }
    }

    override fun onDismiss() {
        super.onDismiss()
        // The WebView is destroyed and cleared, so a second dismiss finds null and does nothing.
        webView?.destroy()
        webView = null
    }

    /**
     * Returns this, so the call chains straight into showFullScreen.
     */
    fun withCallback(callback: SimplePopupCallback): YsGameFullScreenPopup {
        this.callback = callback
        return this
    }

    fun showFullScreen() {
        XPopup.Builder(context)
            .hasStatusBar(false)
            .hasNavigationBar(false)
            .dismissOnTouchOutside(false)
            .isDestroyOnDismiss(true)
            .setPopupCallback(callback)
            .asCustom(this)
            .show()
    }
}
