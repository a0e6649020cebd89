package com.valvavia.sly.android.activity

import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.valvavia.sly.android.api.PartyGameInviteAttachment
import com.valvavia.sly.android.util.InviteMsgUtils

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
