/*
 * Turns on the host white list, opens WebViewActivity on an app URL and takes the WebView's client
 * from its shadow. The client is then asked whether to override two main-frame GET requests: an
 * app URL is expected to pass and a foreign URL to be blocked. The analytics event log in the
 * files directory is then expected to name the method and the foreign host, but not the allowed
 * path. The switch is reset after each test.
 */
package com.valvavia.sly.android.view

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** S4: a web page's navigation off the app's hosts is reported, and blocked while the white list is on. */
@RunWith(RobolectricTestRunner::class)
class ReportingWebViewClientTest {

    @After
    fun tearDown() {
        // Resetting the switch keeps the white list from carrying over into later tests.
        SharedPreferenceUtil.whiteHostListSwitch = false
    }

    /**
     * A minimal WebResourceRequest in which only the URL varies: a user-gesture, main-frame GET
     * with no redirect and no headers.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders(): Map<String, String> = emptyMap()
    }

    @Test
    fun anOffListNavigationIsReportedAndBlocked() {
        SharedPreferenceUtil.whiteHostListSwitch = true
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(
            WebViewActivity::class.java,
            Intent(app, WebViewActivity::class.java).putExtra(WebViewActivity.URL_KEY, HttpUtil.buildUrl("/welfareCenter"))
        ).setup().get()
        val webView = screen.findViewById<WebView>(R.id.web_view)
        // The shadow returns the client that the activity set on the WebView.
        val client = shadowOf(webView).webViewClient

        // false lets the WebView load the app's own URL; true means the client took over the
        // navigation, here to block it.
        assertFalse(client.shouldOverrideUrlLoading(webView, request(HttpUtil.buildUrl("/user/card"))))
        assertTrue(client.shouldOverrideUrlLoading(webView, request("https://elsewhere.example/pay")))

        // readText throws if the log file was never written, so at least one event must have been
        // logged.
        val events = File(app.filesDir, "analytics/events.log").readText()
        assertTrue(events.contains("shouldOverrideUrlLoading"))
        assertTrue(events.contains("elsewhere.example"))
        // The allowed /user/card navigation must not appear in the log, so only the off-list
        // navigation counts as reported.
        assertFalse(events.contains("card"))
    }
}
