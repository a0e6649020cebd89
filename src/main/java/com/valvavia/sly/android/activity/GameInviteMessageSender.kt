/*
 * Implements () -> Unit: each call builds an invite attachment from the stored game and level
 * beans, wraps it in a team custom message for the activity's session, and sends it through the
 * activity.
 */
package com.valvavia.sly.android.activity

import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.valvavia.sly.android.api.PartyGameInviteAttachment
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.bean.game.PartyGameLevelBean
import com.valvavia.sly.android.util.InviteMsgUtils

/**
 * GameInviteMessageSender.kt
 *
 * 用于发送游戏邀请消息
 */
internal class GameInviteMessageSender(
    private val gameBean: PartyGameDetailBean,
    private val levelBean: PartyGameLevelBean,
    private val activity: TeamMessageActivity
) :
    () -> Unit {

    override fun invoke() {
        val attachment = InviteMsgUtils.createInviteAttachment(gameBean, levelBean)
        // The text comes from the attachment, so it matches the data being sent.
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
