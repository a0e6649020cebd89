package com.valvavia.sly.android.util

import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.CustomMessageConfig
import com.netease.nimlib.sdk.msg.model.IMMessage
import java.io.File

object MessageSendUtil {

    /** Whether messages the user sends raise a push on the other side. */
    var isPushEnabled = true
        private set

    /** Whether an incoming message shows an in-app banner. */
    var isBannerRemindEnabled = true
        private set

    /**
     * Applies the user's message notification settings (msgPush, bannerRemind) to the messages
     * sent from now on.
     */
    fun enableNimPush(msgPush: Boolean, bannerRemind: Boolean) {
        isPushEnabled = msgPush
        isBannerRemindEnabled = bannerRemind
    }

    fun createAudioMessage(sessionId: String, sessionType: SessionTypeEnum, file: File, duration: Long): IMMessage {
        val message = MessageBuilder.createAudioMessage(sessionId, sessionType, file, duration)
        message.config = (message.config ?: CustomMessageConfig()).apply { enablePush = isPushEnabled }
        return message
    }
}
