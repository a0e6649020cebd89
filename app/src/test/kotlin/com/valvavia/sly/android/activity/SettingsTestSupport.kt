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

    const val PHONE = "13800001234"

    /** The access token of the account signed in (signIn). */
    lateinit var token: String
    private lateinit var backend: BackendServer

    fun startBackend(): BackendServer {
        backend = BackendServer(0)
        backend.start()
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
        return backend
    }

    /** Signs in to the stand-in's account of PHONE; the app keeps its profile, without the phone when withPhone is false. */
    fun signIn(withPhone: Boolean = true) {
        token = backend.signIn(PHONE)
        SharedPreferenceUtil.token = token
        val user = GsonUtils.fromJson(backend.profile(token), User::class.java)
        if (!withPhone) user.cellphone = null
        SharedPreferenceUtil.user = GsonUtils.toJson(user)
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
