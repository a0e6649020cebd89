package com.valvavia.sly.android.util

import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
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
     * Puts the stranger tip into the chat with this user (kept on this device only, not sent) and
     * hands the tip message to callback.
     */
    fun sendStrangerTip(slyUserId: Long, callback: (IMMessage) -> Unit) {
        val loginInfo = CacheMemoryStaticUtils.get<Any>(ApiEndpoints.NIM_LOGIN_ACCOUNT_KEY) as LoginInfo?
        val sessionId = AppUtil.buildSessionId(slyUserId, loginInfo?.account)
        if (sessionId.isEmpty()) {
            return
        }
        val message = MessageBuilder.createTextMessage(sessionId, SessionTypeEnum.P2P, STRANGER_TIP)
        message.localExtension = hashMapOf<String, Any>("strangerTip" to true)
        msgService.saveMessageToLocal(message, true)
        callback(message)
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
