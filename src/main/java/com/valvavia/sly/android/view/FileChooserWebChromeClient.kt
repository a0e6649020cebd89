/*
 * Logs JavaScript alert, confirm and prompt dialogs with their page URL and text. Each one is then
 * passed to the platform WebChromeClient defaults with the URL and message replaced.
 */
package com.valvavia.sly.android.view

import android.webkit.JsPromptResult
import android.webkit.JsResult
import android.webkit.WebChromeClient
import android.webkit.WebView
import com.blankj.utilcode.util.LogUtils

open class FileChooserWebChromeClient : WebChromeClient() {
    override fun onJsAlert(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        LogUtils.d("SlyWebChromeClient -> onJsAlert: $url,$message")
        // Only the log keeps the real URL and message, because super receives empty strings in
        // their place.
        return super.onJsAlert(view, "", "", result)
    }

    override fun onJsConfirm(
        view: WebView?,
        url: String?,
        message: String?,
        result: JsResult?
    ): Boolean {
        LogUtils.d("SlyWebChromeClient -> onJsConfirm:$url,$message")
        return super.onJsConfirm(view, "", "", result)
    }

    override fun onJsPrompt(
        view: WebView?,
        url: String?,
        message: String?,
        defaultValue: String?,
        result: JsPromptResult?
    ): Boolean {
        LogUtils.d("SlyWebChromeClient -> onJsPrompt:$url,$message,$defaultValue")
        return super.onJsPrompt(view, "", "message", "", result)
    }

}
