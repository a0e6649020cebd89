package com.valvavia.sly.android.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.net.Uri
import android.util.AttributeSet
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import org.json.JSONObject

/**
 * A WebView holding the H5 rich-text editor page (a post, a vote, a VB card). The page exposes
 * its editor as the script object RE; calls made before the page has loaded wait and run once it
 * has. A tapped image reaches the app as a "re-image://" link carrying the image's URL.
 */
class RichEditor @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    fun interface OnImageClickListener {
        fun onImageClick(url: String)
    }

    private var isPageReady = false
    // Made on first use: WebView's constructor may already set the padding, before this class's
    // fields are initialised.
    private var pendingScripts: MutableList<String>? = null
    private var imageClickListener: OnImageClickListener? = null

    init {
        @SuppressLint("SetJavaScriptEnabled")
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        isVerticalScrollBarEnabled = false
        isHorizontalScrollBarEnabled = false
        setBackgroundColor(Color.TRANSPARENT)
        webViewClient = EditorWebViewClient()
    }

    /**
     * Loads the editor page; whatever was asked of the editor before waits for this page.
     */
    fun setLoadURL(url: String) {
        isPageReady = false
        loadUrl(url)
    }

    fun setHtml(contents: String?) {
        exec("RE.setHtml(${JSONObject.quote(contents ?: "")});")
    }

    fun setEditorFontSize(px: Int) {
        exec("RE.setBaseFontSize('${px}px');")
    }

    fun setEditorFontColor(color: Int) {
        exec("RE.setBaseTextColor('${toCssColor(color)}');")
    }

    fun setEditorBackgroundColor(color: Int) {
        setBackgroundColor(color)
        exec("RE.setBackgroundColor('${toCssColor(color)}');")
    }

    /**
     * The padding goes to the page's editor as well as to the view.
     */
    override fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
        super.setPadding(left, top, right, bottom)
        exec("RE.setPadding('${left}px', '${top}px', '${right}px', '${bottom}px');")
    }

    fun setInputEnabled(inputEnabled: Boolean) {
        exec("RE.setInputEnabled($inputEnabled);")
    }

    fun setImageClickListener(listener: OnImageClickListener) {
        imageClickListener = listener
    }

    private fun exec(script: String) {
        if (isPageReady) {
            evaluateJavascript(script, null)
        } else {
            val scripts = pendingScripts ?: mutableListOf<String>().also { pendingScripts = it }
            scripts.add(script)
        }
    }

    private fun toCssColor(color: Int): String {
        return String.format("#%06X", 0xFFFFFF and color)
    }

    private inner class EditorWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            isPageReady = true
            val scripts = pendingScripts.orEmpty()
            pendingScripts = null
            scripts.forEach { evaluateJavascript(it, null) }
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            val url = request?.url?.toString() ?: return false
            if (url.startsWith(IMAGE_SCHEME)) {
                imageClickListener?.onImageClick(Uri.decode(url.substring(IMAGE_SCHEME.length)))
                return true
            }
            return false
        }
    }

    companion object {
        private const val IMAGE_SCHEME = "re-image://"
    }
}
