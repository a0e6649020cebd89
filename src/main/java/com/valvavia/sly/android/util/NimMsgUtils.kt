package com.valvavia.sly.android.util

import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.RequestCallback
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.netease.nimlib.sdk.msg.model.QueryDirectionEnum
import com.valvavia.sly.android.http.ApiEndpoints

object NimMsgUtils {

    /**
     * The tip a chat with a stranger shows until the other side replies.
     */
    private const val STRANGER_TIP = "对方回复前，你最多只能发送3条消息"

    private val msgService: MsgService
        get() = NIMClient.getService(MsgService::class.java)

    fun clearHistory(sessionId: String) {
        msgService.clearChattingHistory(sessionId, SessionTypeEnum.P2P)
    }

    /**
     * Puts the stranger tip into the chat with this user once, while the other side has not replied
     * with a text (kept on this device only, not sent, not received so not unread), and hands the
     * chat's tip message to callback. A text of theirs in the history marks the chat as replied, as
     * one received in the open chat does, and the stranger limit is lifted.
     */
    fun sendStrangerTip(slyUserId: Long, callback: (IMMessage) -> Unit) {
        val loginInfo = CacheMemoryStaticUtils.get<Any>(ApiEndpoints.NIM_LOGIN_ACCOUNT_KEY) as LoginInfo?
        val sessionId = AppUtil.buildSessionId(slyUserId, loginInfo?.account)
        if (sessionId.isEmpty() || SharedPreferenceUtil.isReplied(sessionId)) {
            return
        }
        val latest = MessageBuilder.createEmptyMessage(sessionId, SessionTypeEnum.P2P, 0L)
        msgService.queryMessageListEx(latest, QueryDirectionEnum.QUERY_OLD, Int.MAX_VALUE, true)
            .setCallback(object : RequestCallback<List<IMMessage>> {
                override fun onSuccess(result: List<IMMessage>?) {
                    val history = result.orEmpty()
                    if (history.any { it.direct == MsgDirectionEnum.In && it.msgType == MsgTypeEnum.text }) {
                        SharedPreferenceUtil.setReplied(sessionId, true)
                        return
                    }
                    val message = history.firstOrNull { it.localExtension?.get("strangerTip") == true }
                        ?: MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, STRANGER_TIP).also {
                            it.localExtension = hashMapOf<String, Any>("strangerTip" to true)
                            msgService.saveMessageToLocal(it, false)
                        }
                    callback(message)
                }

                override fun onFailed(code: Int) {
                }

                override fun onException(exception: Throwable) {
                }
            })
    }

    /**
     * Answers an invite: the invite is marked agreed and the inviter is told.
     */
    fun agreePartyGame(sessionId: String, invite: IMMessage) {
        answerInvite(sessionId, invite, InviteMsgUtils.STATUS_AGREED, "我已同意你的游戏邀请")
    }

    fun refusePartyGame(sessionId: String, invite: IMMessage) {
        answerInvite(sessionId, invite, InviteMsgUtils.STATUS_REFUSED, "我拒绝了你的游戏邀请")
    }

    private fun answerInvite(sessionId: String, invite: IMMessage, status: Int, text: String) {
        val extension = invite.localExtension ?: HashMap()
        extension[InviteMsgUtils.INVITE_STATUS_KEY] = status
        invite.localExtension = extension
        msgService.updateIMMessage(invite)
        val answer = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, text)
        answer.remoteExtension = hashMapOf<String, Any>("inviteUuid" to invite.uuid, InviteMsgUtils.INVITE_STATUS_KEY to status)
        msgService.sendMessage(answer, false)
    }

    fun queryMessageByUuid(uuid: String?): IMMessage? {
        if (uuid.isNullOrEmpty()) {
            return null
        }
        return msgService.queryMessageListByUuidBlock(listOf(uuid)).firstOrNull()
    }

    fun updateMessage(message: IMMessage) {
        msgService.updateIMMessage(message)
    }
}
