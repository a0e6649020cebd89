/*
 * Tests WebViewLandscapeActivity, the game screen whose WebView exposes a JsBridge under the name
 * "android", as well as the logging in BaseWebChromeClient. Each activity test launches the screen
 * through its launch helper, finds the WebView by walking the web container's views, and calls the
 * bridge's methods directly, as page script would. Payments are followed to the started cashier
 * intent or to the popups in the decor view. tearDown stops any backend a test started and clears
 * the token, the user, the real-name task detail and the memory cache.
 */
package com.valvavia.sly.android.web

import android.content.Intent
import android.content.pm.ActivityInfo
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.DeviceUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.activity.WebViewLandscapeActivity
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.BaseWebChromeClient
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class WebViewLandscapeActivityTest {

    /**
     * Set only by the tests that start a backend; when it is null, tearDown's ?.invoke does
     * nothing.
     */
    private var stop: (() -> Unit)? = null

    @After
    fun tearDown() {
        stop?.invoke()
        SharedPreferenceUtil.token = ""
        SharedPreferenceUtil.user = ""
        SharedPreferenceUtil.realNameTaskDetail = ""
        CacheMemoryStaticUtils.clear()
    }

    /**
     * The landscape flag travels in the launch intent, and the assertions read the requested
     * orientation back from the built activity.
     */
    private fun open(url: String, landscape: Boolean): WebViewLandscapeActivity {
        val home = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        WebViewLandscapeActivity.launch(home, url, landscape)
        return Robolectric.buildActivity(WebViewLandscapeActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    /**
     * Depth-first search that returns the first WebView found, however deeply the container nests
     * it.
     */
    private fun webViewIn(view: View): WebView? = when (view) {
        is WebView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { webViewIn(view.getChildAt(it)) }
        else -> null
    }

    // The game page opens in the orientation asked for with the "android" bridge, which
    // answers about the device and cache, opens pages and closes the screen.
    @Test
    fun theGamePageOpensWithItsBridge() {
        val page = open("https://h5.example/game/1", landscape = false)
        // landscape = false gives portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.requestedOrientation)
        val web = webViewIn(page.findViewById(R.id.web_container))!!
        assertEquals("https://h5.example/game/1", shadowOf(web).lastLoadedUrl)
        val android = shadowOf(web).getJavascriptInterface("android") as WebViewLandscapeActivity.JsBridge

        assertEquals(DeviceUtils.getModel(), android.getDeviceModel())
        assertEquals(0, android.getOverlaysPermission())
        // The cache size comes back as formatted text ending in a byte unit, so only the final B
        // is checked.
        assertTrue(android.getCacheSize()!!.endsWith("B"))
        // A relative url with a title opens in WebViewActivity.
        android.startActivity("{\"url\":\"/welfareCenter\",\"title\":\"福利\"}")
        assertEquals(WebViewActivity::class.java.name, shadowOf(page).nextStartedActivity.component!!.className)
        android.finish()
        assertTrue(page.isFinishing)
    }

    // A game's payment waits for the real-name answer (the account's name verified), then opens
    // the cashier; an SDK payment goes straight to it.
    @Test
    fun aGamePaymentChecksRealNameThenOpensTheCashier() {
        val backend = WebTestSupport.signIn("0")
        stop = { backend.stop() }
        // The account is verified on the server but marked unverified locally, so onPay must ask
        // the server first; its answer turns realNameAuthStatus to true.
        backend.verifyRealName(SharedPreferenceUtil.token, "张小明", "110101199001011234")
        SharedPreferenceUtil.realNameAuthStatus = false
        val page = open("https://h5.example/game/2", landscape = true)
        val web = webViewIn(page.findViewById(R.id.web_container))!!
        val android = shadowOf(web).getJavascriptInterface("android") as WebViewLandscapeActivity.JsBridge

        android.onPay("{\"goods_id\":\"9\",\"count\":\"1\"}")
        var cashier: Intent? = null
        assertTrue(WebTestSupport.waitUntil { shadowOf(page).nextStartedActivity?.also { cashier = it } != null })
        assertTrue(cashier!!.dataString!!.contains("/cashier?order_no=PO"))
        assertTrue(SharedPreferenceUtil.realNameAuthStatus)

        // onPaySdk goes straight to the cashier, whose URL ends with scene=game.
        android.onPaySdk("{\"external\":\"game-9\"}")
        assertTrue(WebTestSupport.waitUntil { shadowOf(page).nextStartedActivity?.also { cashier = it } != null })
        assertTrue(cashier!!.dataString!!.endsWith("scene=game"))
    }

    // An unverified account is asked to verify first; declining while the task's reward is
    // still open is met by the detain popup, whose button opens the server's real-name page.
    @Test
    fun anUnverifiedPaymentLeadsToTheRealNamePage() {
        val backend = WebTestSupport.signIn("0")
        stop = { backend.stop() }
        SharedPreferenceUtil.realNameAuthStatus = false
        // The task detail has status 0 and a reward of 30, the case in which declining brings up
        // the detain popup.
        SharedPreferenceUtil.realNameTaskDetail = "{\"status\":0,\"rewards\":[{\"faceValue\":30}]}"
        val page = open("https://h5.example/game/2", landscape = true)
        val android = shadowOf(webViewIn(page.findViewById(R.id.web_container))!!).getJavascriptInterface("android") as WebViewLandscapeActivity.JsBridge

        android.onPay("{\"goods_id\":\"9\",\"count\":\"1\"}")
        assertTrue(WebTestSupport.waitUntil { page.window.decorView.findViewById<View>(R.id.cancel_tv) != null })
        // cancel_tv declines the first popup; btn_ok belongs to the detain popup that follows.
        page.window.decorView.findViewById<View>(R.id.cancel_tv).performClick()
        assertTrue(WebTestSupport.waitUntil { page.window.decorView.findViewById<View>(R.id.btn_ok) != null })
        page.window.decorView.findViewById<View>(R.id.btn_ok).performClick()
        var opened: Intent? = null
        assertTrue(WebTestSupport.waitUntil { shadowOf(page).nextStartedActivity?.also { opened = it } != null })
        // The real-name page opens in WebViewActivity.
        assertEquals(WebViewActivity::class.java.name, opened!!.component!!.className)
    }

    // A page's alert, confirm and prompt are logged with their text and left to the WebView.
    @Test
    fun jsDialogsAreLogged() {
        // Clears earlier logs, so the checks see only this test's lines.
        ShadowLog.clear()
        val chrome = BaseWebChromeClient()
        // Returning false leaves the dialog to the WebView; null view and result are passed, and
        // the calls still return.
        assertFalse(chrome.onJsAlert(null, "https://h5.example/a", "hello", null))
        assertFalse(chrome.onJsConfirm(null, "https://h5.example/a", "sure?", null))
        val logged = ShadowLog.getLogs().filter { it.type == Log.DEBUG }.joinToString("\n") { it.msg }
        // The two messages differ in spacing after the colon, and each check matches its format
        // exactly.
        assertTrue(logged.contains("onJsAlert: https://h5.example/a,hello"))
        assertTrue(logged.contains("onJsConfirm:https://h5.example/a,sure?"))
    }
}
