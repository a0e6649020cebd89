package com.valvavia.sly.android.activity

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.bean.User
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.robolectric.Shadows.shadowOf

/** What the settings tests share: the backend stand-in, a signed-in account and waiting for answers. */
object SettingsTestSupport {

    const val TOKEN = "settings-token"

    fun startBackend(): BackendServer {
        val backend = BackendServer(0)
        backend.start()
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
        return backend
    }

    fun signIn(cellphone: String? = "13800001234") {
        SharedPreferenceUtil.token = TOKEN
        SharedPreferenceUtil.user = GsonUtils.toJson(User(uid = 7, display_name = "sly", cellphone = cellphone))
        AppUtil.refreshUser()
    }

    fun signOut() {
        SharedPreferenceUtil.token = ""
        SharedPreferenceUtil.user = ""
        AppUtil.refreshUser()
    }

    /** Runs the main looper until done() holds (answers arrive on it), at most timeoutMs. */
    fun waitUntil(timeoutMs: Long = 10_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    /** Runs the main looper for a while, so that requests under way are answered. */
    fun settle() {
        waitUntil(1_000) { false }
    }

    /** Lays the view out at phone size, so lists create their rows. */
    fun layout(view: View) {
        val width = View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY)
        val height = View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        view.measure(width, height)
        view.layout(0, 0, 1080, 1920)
    }

    /** The view under root showing exactly this text. */
    fun findText(root: View, text: String): TextView? {
        if (root is TextView && root.text.toString() == text) {
            return root
        }
        if (root is ViewGroup) {
            for (i in 0 until root.childCount) {
                findText(root.getChildAt(i), text)?.let { return it }
            }
        }
        return null
    }
}
