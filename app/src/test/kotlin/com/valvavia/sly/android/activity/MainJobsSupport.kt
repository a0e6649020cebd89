package com.valvavia.sly.android.activity

import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import backend.BackendServer
import com.blankj.utilcode.util.CacheDoubleStaticUtils
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.SPUtils
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.netease.nimlib.local.AuthServiceImpl
import com.netease.nimlib.local.MessageImpl
import com.netease.nimlib.local.MsgServiceImpl
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.NewMessageNotifyBean
import com.valvavia.sly.android.event.MainActDialogEvent
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.greenrobot.eventbus.Subscribe
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/** The home screen against the backend stand-in and the IM stand-in, for its background jobs (S1). */
class MainJobsSupport {

    val backend = BackendServer(0).also { it.start() }
    lateinit var controller: ActivityController<MainActivity>
    /** The access token of the account signed in (signIn). */
    lateinit var token: String
    val activity: MainActivity get() = controller.get()

    init {
        // The store outlives the test's application (SPUtils keeps it), so each test starts it empty.
        SharedPreferenceUtil.spUtil.clear(true)
        AppUtil.refreshUser()
        // The framework's clock (DateUtils.isToday) starts at 1970 under Robolectric; the app's is real.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis())
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
    }

    /** Signs in to the stand-in's account of PHONE and keeps its token, as a login does (the app loads the profile). */
    fun signIn(): String {
        token = backend.signIn(PHONE)
        SharedPreferenceUtil.token = token
        return token
    }

    /** Starts the home screen (a new start: the one before is closed). */
    fun open(): MainActivity {
        if (::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
        controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        return activity
    }

    fun close() {
        if (::controller.isInitialized && !activity.isDestroyed) controller.pause().stop().destroy()
        backend.stop()
        // The IM store outlives the test too (the first account of every stand-in has the same uid).
        MsgServiceImpl.get().queryRecentContactsBlock().forEach { MsgServiceImpl.get().clearChattingHistory(it.contactId, it.sessionType) }
        AuthServiceImpl.get().logout()
        listOf("nim_login_account", "CATCH_SYSTEM_SHIELD_LIST", "bd_message", "router_activity_uri",
            "CATCH_NIM_OFFLINE_MESSAGE_BODY", "CATCH_MEMORY_SLY_MSG_UNREAD_NUM", "login_result", "is_show_sign_popup"
        ).forEach { CacheMemoryStaticUtils.remove(it) }
        // The server config is kept on disk too: a privacy version set by a test must not reach the next one.
        CacheDoubleStaticUtils.remove("XW_privacy_version")
        SharedPreferenceUtil.spUtil.clear(true)
        AppUtil.refreshUser()
    }

    /** Runs the main looper (moving its clock by step each round) until done() holds. */
    fun waitUntil(timeoutMs: Long = 5000, step: Duration = Duration.ofMillis(50), done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(step)
        }
    }

    fun settle() = waitUntil(600) { false }

    /** Messages and broadcasts are shown only once the quiet time after the IM login is over. */
    fun imReady(): String {
        waitUntil { AuthServiceImpl.get().account != null }
        val account = AuthServiceImpl.get().account
        SPUtils.getInstance().put(account, System.currentTimeMillis() - 10_000)
        SPUtils.getInstance().put("${account}_b", System.currentTimeMillis() - 10_000)
        SharedPreferenceUtil.newMessageNotify = GsonUtils.toJson(NewMessageNotifyBean(msgPush = 1, bannerRemind = 1, windowRemind = 1))
        return account
    }

    /** A message that came in from another account, as the IM service hands it over. */
    fun incoming(from: String, text: String?, extension: Map<String, Any>, attach: String? = null): IMMessage =
        MessageImpl(from, SessionTypeEnum.P2P, MsgTypeEnum.text, text, attach?.let { MsgAttachment { attach } }).apply {
            fromAccount = from
            remoteExtension = extension
        }

    fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    fun texts(root: View): List<String> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else listOfNotNull((root as? TextView)?.takeIf { it.isShown }?.text?.toString())

    /** The steps of the startup dialog chain (MainActDialogEvent priorities), in the order posted. */
    class DialogSteps {
        val seen = mutableListOf<Int>()

        @Subscribe
        fun on(event: MainActDialogEvent) {
            seen += event.priority
        }
    }

    /** The settings page, opened as the user does from the start: the "me" tab's settings icon. */
    fun openSettings(): MineSettingListActivity {
        activity.findViewById<BottomNavigationView>(R.id.nav_view).selectedItemId = 2
        settle()
        activity.findViewById<View>(R.id.iv_setting).performClick()
        val intent = shadowOf(activity).nextStartedActivity
        return Robolectric.buildActivity(MineSettingListActivity::class.java, intent).setup().get()
    }

    companion object {
        const val PHONE = "13800001234"
    }
}
