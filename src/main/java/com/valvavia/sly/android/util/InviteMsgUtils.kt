package com.valvavia.sly.android.util

import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.api.PartyGameInviteAttachment
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.bean.game.PartyGameLevelBean

/**
 * Party game invites sent as IM messages. A new invite starts as pending (local extension
 * inviteGameStatus 1; 0 = expired, 2 = agreed, 3 = refused) and becomes the session's current
 * invite, which replaces any earlier one.
 */
object InviteMsgUtils {

    const val INVITE_STATUS_KEY = "inviteGameStatus"
    const val STATUS_EXPIRED = 0
    const val STATUS_PENDING = 1
    const val STATUS_AGREED = 2
    const val STATUS_REFUSED = 3

    /** The invite messages seen per session while its chat is open. */
    private val invites = HashMap<String, MutableList<IMMessage>>()

    fun createInviteAttachment(gameBean: PartyGameDetailBean, levelBean: PartyGameLevelBean): PartyGameInviteAttachment {
        return PartyGameInviteAttachment(gameBean, levelBean)
    }

    fun getInviteContent(attachment: PartyGameInviteAttachment): String {
        val gameName = attachment.gameName
        return if (gameName.isNullOrEmpty()) "邀请你一起玩派对游戏" else "邀请你一起玩《$gameName》"
    }

    /**
     * Marks the invites among incoming messages as pending and makes the newest one of each
     * session that session's current invite.
     */
    fun parse(messages: List<IMMessage>) {
        addMessages(messages)
    }

    fun addMessages(messages: List<IMMessage>) {
        for (message in messages.sortedBy { it.time }) {
            if (message.attachment !is PartyGameInviteAttachment) {
                continue
            }
            val sessionId = message.sessionId ?: continue
            val extension = message.localExtension ?: HashMap()
            if (extension[INVITE_STATUS_KEY] == null) {
                extension[INVITE_STATUS_KEY] = STATUS_PENDING
                message.localExtension = extension
                NIMClient.getService(MsgService::class.java).updateIMMessage(message)
            }
            val sessionInvites = invites.getOrPut(sessionId) { ArrayList() }
            val current = sessionInvites.maxByOrNull { it.time }
            sessionInvites.add(message)
            if (current == null || message.time >= current.time) {
                SharedPreferenceUtil.setPartyGameInviteMessageUuid(sessionId, message.uuid)
            }
        }
    }

    /**
     * The uuid of the session's current invite; "" when there is none.
     */
    fun getInvitingMsgUuid(sessionId: String?): String {
        return SharedPreferenceUtil.getPartyGameInviteMessageUuid(sessionId)
    }

    /**
     * Forgets the invites kept for an open chat; the session's current invite stays recorded.
     */
    fun clear(sessionId: String?) {
        invites.remove(sessionId)
    }
}
