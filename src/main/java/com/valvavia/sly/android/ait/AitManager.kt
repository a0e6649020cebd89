package com.valvavia.sly.android.ait

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * Keeps, per team chat, the first incoming message that mentions the current user ("@name" in its
 * text), so the chat can point at it when opened; reset forgets it once seen.
 */
object AitManager {

    fun parse(messages: List<IMMessage>) {
        val myName = AppUtil.currentUser?.display_name
        if (myName.isNullOrEmpty()) return
        for (message in messages) {
            if (message.sessionType != SessionTypeEnum.Team) continue
            if (message.content?.contains("@$myName") != true) continue
            // Only the first mention is kept until the chat has been read.
            if (SharedPreferenceUtil.getFirstAitMessageUuid(message.sessionId).isEmpty()) {
                SharedPreferenceUtil.setFirstAitMessageUuid(message.sessionId, message.uuid)
            }
        }
    }

    fun reset(sessionId: String) {
        SharedPreferenceUtil.clearFirstAitMessageUuid(sessionId)
    }
}
