/*
 * Wraps each message in a SendMessageEvent tagged with P2PMessageActivity's class and hands it to
 * EventBus.getDefault().post.
 */
package com.valvavia.sly.android.activity

import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.event.SendMessageEvent
import org.greenrobot.eventbus.EventBus

/**
 * Message handler to send message to [P2PMessageActivity].
 */
private object UserCardMessageHandler : (IMMessage) -> Unit {

    override fun invoke(it: IMMessage) {
        EventBus.getDefault().post(SendMessageEvent(P2PMessageActivity::class.java, it))
    }
}
