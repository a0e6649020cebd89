package com.valvavia.sly.android.util

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage

/**
 * Keeps, per session, the first message that arrived unread and how many arrived since, so a chat
 * opened later can point at where the unread part starts. Both are kept per signed-in user.
 */
object UnreadMessageUtil {

    /**
     * Notes the first received message of each session that has no unread mark yet.
     */
    fun updateUnreadUuids(messages: List<IMMessage>) {
        for (message in messages) {
            val sessionId = message.sessionId ?: continue
            if (message.direct == MsgDirectionEnum.In && getStoredUuid(sessionId).isEmpty()) {
                SharedPreferenceUtil.setFirstUnreadMessageUuid(sessionId, message.uuid)
            }
        }
    }

    /**
     * Adds the received messages to their sessions' unread counts.
     */
    fun updateUnreadCount(messages: List<IMMessage>) {
        messages.filter { it.direct == MsgDirectionEnum.In && it.sessionId != null }
            .groupingBy { it.sessionId }
            .eachCount()
            .forEach { (sessionId, count) ->
                SharedPreferenceUtil.setNimUnreadMessageCount(sessionId, getUnreadCount(sessionId) + count)
            }
    }

    fun getStoredUuid(sessionId: String?): String {
        if (sessionId.isNullOrEmpty()) {
            return ""
        }
        return SharedPreferenceUtil.getFirstUnreadMessageUuid(sessionId)
    }

    fun getUnreadCount(sessionId: String?): Int {
        if (sessionId.isNullOrEmpty()) {
            return 0
        }
        return SharedPreferenceUtil.getNimUnreadMessageCount(sessionId)
    }

    fun clearUnread(sessionId: String?) {
        if (sessionId.isNullOrEmpty()) {
            return
        }
        SharedPreferenceUtil.clearFirstUnreadMessageUuid(sessionId)
        SharedPreferenceUtil.setNimUnreadMessageCount(sessionId, 0)
    }
}
