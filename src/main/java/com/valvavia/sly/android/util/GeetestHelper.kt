/*
 * Shows a captcha page in a full-screen, transparent dialog and passes its parsed result to a
 * callback. startVerify builds the WebView and dialog on first use, keeps the latest callback,
 * reloads the page and shows the dialog. The bridge is called on a WebView thread, so it switches
 * to the UI thread before touching the dialog or the callback. destroy drops all three references,
 * and a later startVerify builds them again.
 */
package com.valvavia.sly.android.util

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.ViewGroup
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonParser
import com.valvavia.sly.android.bean.GeetestBean
import com.valvavia.sly.android.http.HttpUtil

/**
 * Runs the Geetest captcha before a sensitive request: the captcha page of the server is shown in
 * a dialog over the activity, and what it passes (challenge, validate, seccode, status) goes to
 * the callback of startVerify. The page reports through the "android" object: onResult(json) when
 * solved, onClose() when the user leaves it.
 */
class GeetestHelper(private val activity: Activity) {

    private var dialog: Dialog? = null
    private var webView: WebView? = null
    /**
     * Only the latest callback is kept, so a second startVerify before a result replaces the
     * first.
     */
    private var callback: ((GeetestBean) -> Unit)? = null

    @SuppressLint("SetJavaScriptEnabled")
    fun init() {
        val view = WebView(activity)
        view.settings.javaScriptEnabled = true
        view.settings.domStorageEnabled = true
        view.setBackgroundColor(Color.TRANSPARENT)
        view.addJavascriptInterface(CaptchaBridge(), "android")
        webView = view
        dialog = Dialog(activity).apply {
            setContentView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setCanceledOnTouchOutside(false)
        }
    }

    fun startVerify(callback: (GeetestBean) -> Unit) {
        // For a finishing activity nothing is shown, and the callback is neither stored nor
        // called.
        if (activity.isFinishing) {
            return
        }
        if (webView == null) {
            init()
        }
        this.callback = callback
        webView?.loadUrl(HttpUtil.buildUrl(CAPTCHA_PATH))
        dialog?.show()
    }

    fun destroy() {
        callback = null
        dialog?.dismiss()
        dialog = null
        webView?.destroy()
        webView = null
    }

    private inner class CaptchaBridge {
        @JavascriptInterface
        fun onResult(json: String) {
            // A result that is not a JSON object is only logged: the dialog stays open and the
            // callback is not called. Missing fields become null.
            val bean = try {
                val result = JsonParser.parseString(json).asJsonObject
                GeetestBean(
                    geetestChallenge = result.get("geetest_challenge")?.asString,
                    geetestValidate = result.get("geetest_validate")?.asString,
                    geetestSeccode = result.get("geetest_seccode")?.asString,
                    geetestStatus = result.get("geetest_status")?.asString
                )
            } catch (e: Exception) {
                LogUtils.e("GeetestHelper: unreadable result $json")
                return
            }
            activity.runOnUiThread {
                dialog?.dismiss()
                callback?.invoke(bean)
            }
        }

        @JavascriptInterface
        fun onClose() {
            // Closing only hides the dialog; the callback stays stored and is not called.
            activity.runOnUiThread { dialog?.dismiss() }
        }
    }

    companion object {
        /** The server's captcha page. */
        private const val CAPTCHA_PATH = "/geetest/captcha"
    }
}
