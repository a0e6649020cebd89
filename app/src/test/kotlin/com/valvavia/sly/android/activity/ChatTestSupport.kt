package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.blankj.utilcode.util.GsonUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.User
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.bean.nimmessage.P2PUserInfo
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * The signed-in world of the chat tests: the backend stand-in, my account (phone MY_PHONE) signed
 * in to the app and to the IM service, and the peer 2000 whose chat is "sly2000".
 */
object ChatTestSupport {
    const val MY_PHONE = "13800001000"
    const val PEER_UID = "2000"
    const val PEER_SESSION = "sly2000"
    private val opened = mutableListOf<ActivityController<P2PMessageActivity>>()

    /** Signs the account of phone in to the app and to the IM service ("sly" + uid): its uid. */
    fun signIn(backend: BackendServer, phone: String = MY_PHONE): Long {
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
        // A keyboard height another test's screen measured would size the chat's panels.
        SharedPreferenceUtil.keyboardHeight = 0
        val token = backend.signIn(phone)
        SharedPreferenceUtil.token = token
        SharedPreferenceUtil.user = backend.profile(token)
        AppUtil.refreshUser()
        val uid = AppUtil.currentUser!!.uid
        val login = LoginInfo("sly$uid", "im-token")
        NIMClient.getService(AuthService::class.java).login(login)
        CacheMemoryStaticUtils.put("nim_login_account", login)
        return uid
    }

    fun signOut() {
        // A chat left open would still hear the next test's messages.
        opened.forEach { it.destroy() }
        opened.clear()
        NIMClient.getService(MsgService::class.java).clearChattingHistory(PEER_SESSION, SessionTypeEnum.P2P)
        // The settings outlive a test: a reply from the peer must not lift the next test's stranger limit.
        SharedPreferenceUtil.setReplied(PEER_SESSION, false)
        SharedPreferenceUtil.setMsgSendCount(PEER_SESSION, 0)
        NIMClient.getService(AuthService::class.java).logout()
    }

    /** The chat with the peer, once the peer's card (relation and head action) is in. */
    fun openP2P(peerUid: String = PEER_UID): P2PMessageActivity {
        val chat = Robolectric.buildActivity(P2PMessageActivity::class.java, p2pIntent(peerUid)).setup().also { opened += it }.get()
        waitFor { chat.findViewById<TextView>(R.id.tv_head_func).text.isNotEmpty() }
        return chat
    }

    fun p2pIntent(peerUid: String = PEER_UID): Intent {
        return Intent(RuntimeEnvironment.getApplication(), P2PMessageActivity::class.java)
            .putExtra(P2PMessageActivity.EXTRA_P2P_USERINFO, GsonUtils.toJson(P2PUserInfo(peerUid, "对方")))
    }

    /**
     * A message from the peer, stored as the IM service stores a received one.
     */
    fun receive(text: String, attachment: MsgAttachment? = null, session: String = PEER_SESSION, type: SessionTypeEnum = SessionTypeEnum.P2P,
                extension: Map<String, Any>? = null): IMMessage {
        val message = if (attachment == null) {
            MessageBuilder.createTextMessage(session, type, text)
        } else {
            MessageBuilder.createCustomMessage(session, type, text, attachment)
        }
        message.fromAccount = PEER_SESSION
        extension?.let { message.remoteExtension = it }
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(message, true)
        idle()
        return message
    }

    fun idle() {
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Runs the main looper, its clock moving on, until condition holds (requests to the backend
     * answer on it; the chat shows its list a moment after the history is in).
     */
    fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        }
    }

    /** Sends the first gift on offer to receiver (in the society's chat when societyNo is given), as the gift screen does. */
    fun sendGift(receiver: UserProfile, societyNo: String? = null) {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        TeamChatSendGiftActivity.start(host, societyNo, receiver)
        val screen = Robolectric.buildActivity(TeamChatSendGiftActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val gifts = screen.findViewById<RecyclerView>(R.id.sly_list).adapter as BaseQuickAdapter<*, *>
        waitFor { gifts.data.isNotEmpty() }
        gifts.getOnItemClickListener()!!.onItemClick(gifts, View(screen), 0)
        waitFor { screen.window.decorView.findViewById<View>(R.id.btn_ok) != null }
        screen.window.decorView.findViewById<View>(R.id.btn_ok).performClick()
        waitFor { screen.isFinishing }
    }

    /** The first view of type under root (popups and overlays sit on the window's decor view). */
    fun <T : View> find(root: View, type: Class<T>): T? {
        if (type.isInstance(root)) return type.cast(root)
        if (root is ViewGroup) for (i in 0 until root.childCount) find(root.getChildAt(i), type)?.let { return it }
        return null
    }

    /** The last message of the chat with the peer, as the IM service keeps it. */
    fun lastMessage(): IMMessage? =
        NIMClient.getService(MsgService::class.java).queryLastMessage(PEER_SESSION, SessionTypeEnum.P2P)
}

/** Around each test: the backend stand-in started and the chat world signed in, then both undone. */
class SignedInChat : ExternalResource() {
    val backend = BackendServer(0)

    override fun before() {
        backend.start()
        ChatTestSupport.signIn(backend)
    }

    override fun after() {
        ChatTestSupport.signOut()
        backend.stop()
    }
}
