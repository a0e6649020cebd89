/*
 * Opens WebViewActivity on a page URL, takes the JsBridge registered as "android" from the shadow
 * web view, and calls its methods as page script would. Results come back as JSON strings, which
 * the test parses into maps with Gson. The header, sign and user results depend on preference
 * state at the moment of each call. For that reason the token and user are set just before the
 * calls that read them, and cleared in tearDown. Encryption needs the account public key, which
 * exists only after HttpUtil has fetched it from a running backend.
 */
package com.valvavia.sly.android.util

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import backend.BackendServer
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.LoginActivity
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.web.WebTestSupport
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** An H5 page asks the app through its "android" object: headers, client info, version, toasts. */
@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {

    @After
    fun tearDown() {
        SharedPreferenceUtil.token = ""
        SharedPreferenceUtil.user = ""
    }

    @Test
    fun thePageAsksTheAppThroughTheAndroidObject() {
        // Set before the activity is built; the header read later must carry this token.
        SharedPreferenceUtil.token = "token-1"
        val url = HttpUtil.buildUrl("/welfareCenter")
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra(WebViewActivity.URL_KEY, url)
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val webView = screen.findViewById<WebView>(R.id.web_view)
        // The activity loads the URL passed under URL_KEY.
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        val android = shadowOf(webView).getJavascriptInterface("android") as JsBridge

        val header = GsonUtils.fromJson(android.getHttpHeader(), Map::class.java)
        assertEquals("token-1", header["access_token"])
        assertEquals("android", header["client_type"])
        assertEquals("android", GsonUtils.fromJson(android.getClientInfo(), Map::class.java)["client_type"])
        assertEquals(AppUtils.getAppVersionName(), android.getVersionName())

        // The toast is shown via the main looper, so idle runs it before its text is read.
        android.showToast("{\"type\":\"2\",\"info\":\"已保存\"}")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())

        // The buy dialog's height comes as a number.
        android.openBuyDialog("{\"page\":\"/buy\",\"pageHeight\":70}")
        shadowOf(Looper.getMainLooper()).idle()
        // The !! fails the test if no popup was opened; dismiss then closes the popup that was.
        screen.getCurrentPopup()!!.dismiss()
    }

    // The page gets its parameters signed and the kept user, and a field encrypted with the
    // account key the app fetched; asking for login when signed out opens the login screen, and a
    // link opens in a web page.
    @Test
    fun thePageSignsParamsReadsTheUserAndOpensScreens() {
        SharedPreferenceUtil.user = "{\"id\":5}"
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra(WebViewActivity.URL_KEY, HttpUtil.buildUrl("/welfareCenter"))
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val android = shadowOf(screen.findViewById<WebView>(R.id.web_view)).getJavascriptInterface("android") as JsBridge

        SharedPreferenceUtil.token = "token-2"
        // isToken "false" is dropped from the result and keeps access_token out even though a
        // token is set. The sign is 32 characters long, the length of a hex MD5 digest.
        val signed = GsonUtils.fromJson(android.getSignParams("{\"page\":\"2\",\"isToken\":\"false\"}"), Map::class.java)
        assertEquals("2", signed["page"])
        assertEquals(32, (signed["sign"] as String).length)
        assertFalse(signed.containsKey("access_token") || signed.containsKey("isToken"))
        SharedPreferenceUtil.token = ""
        assertEquals("{\"id\":5}", android.getUserInfo())

        // Port 0 lets the system pick a free port, and baseUrl is pointed at it so the key fetch
        // reaches this server.
        val backend = BackendServer(0).apply { start() }
        try {
            SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
            HttpUtil.getAccountPublicKey(screen)
            // The key arrives asynchronously, so encryption has to wait until it is stored.
            assertTrue(WebTestSupport.waitUntil { AppUtil.getAccountPublic() != null })
            val sealed = GsonUtils.fromJson(android.encryptSensitiveField("{\"idNo\":\"110101\"}"), Map::class.java)
            assertEquals("1", sealed["version"])
            // Only the backend can decrypt the value. Getting the plain text back there shows the
            // field was encrypted with the fetched key.
            assertEquals("110101", backend.decryptAccountField(sealed["idNo"] as String))
        } finally {
            backend.stop()
        }

        // The token is empty at this point, so login must open the login screen.
        android.login()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(LoginActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        android.openLink("{\"url\":\"https://help.example/faq\",\"title\":\"帮助\"}")
        assertEquals("https://help.example/faq", shadowOf(screen).nextStartedActivity.getStringExtra(WebViewActivity.URL_KEY))
    }
}
