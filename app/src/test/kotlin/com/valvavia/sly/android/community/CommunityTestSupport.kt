package com.valvavia.sly.android.community

import android.os.Looper
import android.view.View
import backend.BackendServer
import base.BaseView
import base.HttpClient
import com.valvavia.sly.android.activity.society.CreateSocietyCallback
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.robolectric.Shadows.shadowOf

/** What the community tests share: the backend stand-in, a signed-in token and waiting for answers. */
object CommunityTestSupport {

    fun startBackend(): BackendServer {
        val backend = BackendServer(0)
        backend.start()
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
        SharedPreferenceUtil.token = backend.signIn("13800002000")
        return backend
    }

    /** Runs the main looper until done() holds (answers arrive on it), at most timeoutMs. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Creates a society named name through the API, as the creation screen does, and waits for it. */
    fun createSociety(name: String) {
        var done = false
        val requester = object : BaseView {
            override fun end(requestCode: Int) {
                done = true
            }
        }
        val url = HttpUtil.buildUrl(ApiEndpoints.SOCIETY_CREATE_PATH)
        HttpClient.post(
            url,
            ApiRequestUtil.addCommonParamsFor(hashMapOf("name" to name, "joinMode" to "1"), true),
            CreateSocietyCallback(requester, 0, url)
        )
        waitUntil { done }
    }

    /** Lays the view out at phone size, so lists create their rows. */
    fun layout(view: View) {
        val width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        view.measure(width, height)
        view.layout(0, 0, 1080, 1920)
    }
}
