package com.valvavia.sly.android.util

import android.content.Intent
import android.os.Looper
import android.webkit.WebView
import com.blankj.utilcode.util.AppUtils
import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.http.HttpUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** S2: an H5 page asks the app through its "android" object: headers, client info, version, toasts. */
@RunWith(RobolectricTestRunner::class)
class JsBridgeTest {

    @After
    fun tearDown() {
        SharedPreferenceUtil.token = ""
    }

    @Test
    fun thePageAsksTheAppThroughTheAndroidObject() {
        SharedPreferenceUtil.token = "token-1"
        val url = HttpUtil.buildUrl("/welfareCenter")
        val intent = Intent(RuntimeEnvironment.getApplication(), WebViewActivity::class.java)
            .putExtra(WebViewActivity.URL_KEY, url)
        val screen = Robolectric.buildActivity(WebViewActivity::class.java, intent).setup().get()
        val webView = screen.findViewById<WebView>(R.id.web_view)
        assertEquals(url, shadowOf(webView).lastLoadedUrl)
        val android = shadowOf(webView).getJavascriptInterface("android") as JsBridge

        val header = GsonUtils.fromJson(android.getHttpHeader(), Map::class.java)
        assertEquals("token-1", header["access_token"])
        assertEquals("android", header["client_type"])
        assertEquals("android", GsonUtils.fromJson(android.getClientInfo(), Map::class.java)["client_type"])
        assertEquals(AppUtils.getAppVersionName(), android.getVersionName())

        android.showToast("{\"type\":\"2\",\"info\":\"已保存\"}")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("已保存", ShadowToast.getTextOfLatestToast())
    }
}
