/*
 * Shows a confirm dialog for a relationship invitation; on OK it posts the application to the
 * server, and on success it sends the friend a custom P2P chat message. onCreate fills the icon
 * and text from iconRes. onClick sends OK to apply and any other tap to closePopup. apply's
 * success callback calls sendInvitation, which builds the session from the cached IM login account
 * and also posts the message on EventBus. A failed request ends in error, which only shows a
 * toast.
 */
package com.valvavia.sly.android.dialog

import android.annotation.SuppressLint
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.BaseView
import base.HttpClient
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.google.gson.JsonObject
import com.lxj.xpopup.XPopup
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.P2PMessageActivity
import com.valvavia.sly.android.api.InviteFriendshipAttachment
import com.valvavia.sly.android.event.SendMessageEvent
import com.valvavia.sly.android.exception.ApiException
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseCallback
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.ToastUtil
import org.greenrobot.eventbus.EventBus

/**
 * Confirms an invitation to form the relationship shown by iconRes with friendId. Once the server
 * took the application, the friend gets it in our chat as an invitation card to agree to.
 */
@SuppressLint("ViewConstructor")
class InviteFriendshipPopup(context: Context, private val friendId: Long, private val iconRes: Int) :
    BaseCenterPopupView(context, false), BaseView {

    /**
     * The relationship kind (1 to 6) of the icon, in the order of the invitation grid.
     */
    private val ship: Int
        get() = when (iconRes) {
            // Any other resource maps to 0, and both the name lookup and the request receive it;
            // for example, icon_friendship_3 gives kind 3, whose name sits at index 2.
            R.mipmap.icon_friendship_1 -> 1
            R.mipmap.icon_friendship_2 -> 2
            R.mipmap.icon_friendship_3 -> 3
            R.mipmap.icon_friendship_4 -> 4
            R.mipmap.icon_friendship_5 -> 5
            R.mipmap.icon_friendship_6 -> 6
            else -> 0
        }

    override fun getImplLayoutId(): Int {
        return R.layout.popup_invite_friendship
    }

    override fun onCreate() {
        super.onCreate()
        findViewById<ImageView>(R.id.iv_friendship).setImageResource(iconRes)
        // Names are indexed from 0, so kind k takes element k-1. For kind 0 (an unknown icon),
        // index -1 is out of range and the name falls back to an empty string.
        val name = context.resources.getStringArray(R.array.chat_friendship_names).getOrElse(ship - 1) { "" }
        findViewById<TextView>(R.id.tv_invite_content).text = context.getString(R.string.chat_invite_friendship_content, name)
        findViewById<View>(R.id.btn_cancel).setOnClickListener(this)
        findViewById<View>(R.id.btn_ok).setOnClickListener(this)
    }

    fun showPopup() {
        XPopup.Builder(context).asCustom(this).show()
    }

    /**
     * OK starts the request and leaves the popup open until the server answers; any other tap, or
     * a null view, closes it right away.
     */
    override fun onClick(v: View?) {
        if (v?.id == R.id.btn_ok) {
            apply()
        } else {
            closePopup()
        }
    }

    private fun apply() {
        // Both values go as strings, so an unknown icon sends ship 0.
        val map = mutableMapOf("ship_user_id" to friendId.toString(), "ship" to ship.toString())
        // The popup closes only in onSuccess, so after a failure it stays open behind error's
        // toast.
        HttpClient.post(
            HttpUtil.buildUrl(ApiEndpoints.FRIENDSHIP_APPLY_PATH),
            ApiRequestUtil.addCommonParams(map, true),
            object : ResponseCallback<ResponseItem<JsonObject>>(this, ship) {
                override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
                    // A missing data object or apply_id yields 0, and the invitation is still sent
                    // with that id.
                    val applyId = item?.data?.get("apply_id")?.asLong ?: 0L
                    // The chat message goes out before the toast and the close.
                    sendInvitation(applyId)
                    ToastUtil.show(context.getString(R.string.chat_invite_friendship_sent))
                    closePopup()
                }
            }
        )
    }

    private fun sendInvitation(applyId: Long) {
        // The IM login info is read from the in-memory cache; if nothing is cached, the account is
        // null and buildSessionId works from that.
        val loginInfo = CacheMemoryStaticUtils.get<Any>(ApiEndpoints.NIM_LOGIN_ACCOUNT_KEY) as LoginInfo?
        val sessionId = AppUtil.buildSessionId(friendId, loginInfo?.account)
        // With an empty session id no message is sent, yet the caller still shows the sent toast
        // and closes.
        if (sessionId.isEmpty()) {
            return
        }
        // The push text is the notification content; the attachment carries the kind and the
        // application id that the friend's card acts on.
        val message = MessageBuilder.createCustomMessage(
            sessionId,
            SessionTypeEnum.P2P,
            context.getString(R.string.chat_invite_friendship_push),
            InviteFriendshipAttachment(ship, applyId)
        )
        // False marks this as a new send rather than a resend.
        NIMClient.getService(MsgService::class.java).sendMessage(message, false)
        // An open chat with the friend shows the invitation at once.
        EventBus.getDefault().post(SendMessageEvent(P2PMessageActivity::class.java, message))
    }

    /**
     * An ApiException shows its own message; any other or null throwable shows the generic failure
     * text. Nothing is closed here.
     */
    override fun error(e: Throwable?, requestCode: Int) {
        ToastUtil.show((e as? ApiException)?.message ?: context.getString(R.string.chat_request_failed))
    }
}
