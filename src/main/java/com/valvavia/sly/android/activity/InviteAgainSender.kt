/*
 * When invoked, resends an existing invite attachment unchanged. It rebuilds only the text content
 * from the attachment and sends a peer-to-peer custom message to the activity's current session.
 */
package com.valvavia.sly.android.activity

import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.valvavia.sly.android.api.PartyGameInviteAttachment
import com.valvavia.sly.android.util.InviteMsgUtils

private class P2PInviteAgainSender(
        private val attachment: PartyGameInviteAttachment,
        private val activity: P2PMessageActivity
) : () -> Unit {

    override fun invoke() {
        val content = InviteMsgUtils.getInviteContent(attachment)
        val message = MessageBuilder.createCustomMessage(activity.sessionId, SessionTypeEnum.P2P, content, attachment)
        activity.sendMessage(message)
    }
}

/**
 * InviteAgainSender.kt
 *
 * 重新发起邀请发送类
 */

internal class InviteAgainSender(
    private val attachment: PartyGameInviteAttachment,
    private val activity: TeamMessageActivity
) : () -> Unit {

    /**
     * Resends the given attachment unchanged to this team session. Only the text is rebuilt from
     * it, the same way GameInviteMessageSender does.
     */
    override fun invoke() {
        val text = InviteMsgUtils.getInviteContent(attachment)
        val message = MessageBuilder.createCustomMessage(
            activity.sessionId,
            SessionTypeEnum.Team,
            text,
            attachment
        )
        activity.sendMessage(message)
    }
}
