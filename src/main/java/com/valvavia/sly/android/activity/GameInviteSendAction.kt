/*
 * When invoked, builds a party game invite attachment from the game and level beans and derives
 * the message text from that attachment. It then sends both as one peer-to-peer custom message to
 * the activity's current session.
 */
package com.valvavia.sly.android.activity

import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.bean.game.PartyGameLevelBean
import com.valvavia.sly.android.util.InviteMsgUtils

/**
 * Action to send game invite message.
 */
private class GameInviteSendAction(
        private val gameBean: PartyGameDetailBean,
        private val levelBean: PartyGameLevelBean,
        private val activity: P2PMessageActivity
) : () -> Unit {

    override fun invoke() {
        val attachment = InviteMsgUtils.createInviteAttachment(gameBean, levelBean)
        val content = InviteMsgUtils.getInviteContent(attachment)

        // The session id is read at invoke time, so the message goes to whatever session the
        // activity holds then.
        val message = MessageBuilder.createCustomMessage(activity.sessionId, SessionTypeEnum.P2P, content, attachment)
        activity.sendMessage(message)
    }
}
