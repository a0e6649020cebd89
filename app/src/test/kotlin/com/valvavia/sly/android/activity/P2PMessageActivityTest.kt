package com.valvavia.sly.android.activity

import android.widget.Button
import android.view.View
import android.widget.TextView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.scwang.smart.refresh.header.ClassicsHeader
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.ChatTestSupport.PEER_SESSION
import com.valvavia.sly.android.ait.AitWatcherEditView
import com.valvavia.sly.android.api.PartyGameInviteAttachment
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.InviteMsgUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** S2 P2P jobs: send and receive texts, read history, the stranger limit, answer a game invite. */
@RunWith(RobolectricTestRunner::class)
class P2PMessageActivityTest {

    @get:Rule
    val signedIn = SignedInChat()

    private fun open() = ChatTestSupport.openP2P()

    private fun send(chat: P2PMessageActivity, text: String) {
        chat.findViewById<AitWatcherEditView>(R.id.input_message_et).setText(text)
        chat.findViewById<Button>(R.id.btn_send).performClick()
        // The send button takes one tap a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun myTexts(chat: P2PMessageActivity) = chat.getMessageAdapter()!!.data.filter {
        it.direct == MsgDirectionEnum.Out && it.msgType == MsgTypeEnum.text && it.localExtension?.get("strangerTip") != true
    }

    // Under one header, the chat's own.
    @Test
    fun sendsAndReceivesTexts() {
        val chat = open()
        assertEquals(View.GONE, chat.findViewById<View>(R.id.toolbar).visibility)
        send(chat, "你好")
        assertEquals(listOf("你好"), myTexts(chat).map { it.content })
        assertEquals("", chat.findViewById<AitWatcherEditView>(R.id.input_message_et).text.toString())

        ChatTestSupport.receive("在吗")
        assertTrue(chat.getMessageAdapter()!!.data.any { it.content == "在吗" && it.direct == MsgDirectionEnum.In })
    }

    // A user card answered without its data, and a refusal that comes while there is no card,
    // leave the header as it was.
    @Test
    fun aCardWithoutItsDataLeavesTheHeader() {
        val chat = open()
        chat.onRoomInfoLoaded(ResponseItem(null, 0, null, 0))
        chat.onSendError(20003, "")
        assertEquals("关注", chat.findViewById<TextView>(R.id.tv_head_func).text.toString())
    }

    @Test
    fun loadsHistoryAndOlderPagesOnPull() {
        repeat(25) { ChatTestSupport.receive("旧消息$it") }
        val chat = open()
        ChatTestSupport.waitFor { chat.getMessageAdapter()!!.data.any { it.content == "旧消息24" } }
        assertEquals((5..24).map { "旧消息$it" }, chat.getMessageAdapter()!!.data.filter { it.content!!.startsWith("旧消息") }.map { it.content })

        // The layout names no header and the app sets no default one yet: a plain header to pull.
        chat.findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).setRefreshHeader(ClassicsHeader(chat))
        ChatTestSupport.idle()
        chat.findViewById<SmartRefreshLayout>(R.id.swipeRefreshLayout).autoRefresh(0)
        // The pull is an animation: let it play to its end.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        ChatTestSupport.waitFor { chat.getMessageAdapter()!!.data.any { it.content == "旧消息0" } }
        assertEquals((0..24).map { "旧消息$it" }, chat.getMessageAdapter()!!.data.filter { it.content!!.startsWith("旧消息") }.map { it.content })
    }

    // Messages arriving in the open chat count in the bottom tip; its tap goes to them.
    @Test
    fun newMessagesShowTheBottomTipUntilTapped() {
        val chat = open()
        ChatTestSupport.receive("新消息1")
        ChatTestSupport.receive("新消息2")
        val tip = chat.findViewById<TextView>(R.id.tv_bottom_unread_msg_tip)
        ChatTestSupport.waitFor { tip.text.toString() == "2条未读消息" }
        assertEquals(View.VISIBLE, tip.visibility)
        tip.performClick()
        assertEquals(View.GONE, tip.visibility)
    }

    private fun tips(chat: P2PMessageActivity) = chat.getMessageAdapter()!!.data.count { it.localExtension?.get("strangerTip") == true }

    // The stranger tip, kept once in the chat and not as unread.
    @Test
    fun aStrangerGetsThreeTextsUntilTheyReply() {
        val screen = Robolectric.buildActivity(P2PMessageActivity::class.java, ChatTestSupport.p2pIntent()).setup()
        val chat = screen.get()
        ChatTestSupport.waitFor { chat.findViewById<TextView>(R.id.tv_head_func).text.isNotEmpty() }
        assertEquals(View.GONE, chat.findViewById<View>(R.id.tv_bottom_unread_msg_tip).visibility)
        (1..4).forEach { send(chat, "第${it}条") }
        assertEquals(listOf("第1条", "第2条", "第3条"), myTexts(chat).map { it.content })
        assertEquals(1, tips(chat))

        // Once they reply, even with the chat closed, the limit is gone.
        screen.pause().stop().destroy()
        ChatTestSupport.receive("你好呀")
        val again = open()
        send(again, "第5条")
        assertEquals("第5条", myTexts(again).last().content)
        assertEquals(1, tips(again))
    }

    @Test
    fun refusesAGameInvite() {
        // The main screen marks received invites as pending (InviteMsgUtils.parse) as they arrive.
        val invite = MessageBuilder.createCustomMessage(PEER_SESSION, SessionTypeEnum.P2P, "邀请",
            PartyGameInviteAttachment(PartyGameDetailBean(gameId = 1001, gameName = "谁是卧底"), null))
        invite.fromAccount = PEER_SESSION
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(invite, false)
        InviteMsgUtils.parse(listOf(invite))
        val chat = open()
        ChatTestSupport.waitFor { chat.getMessageAdapter()!!.data.any { it.uuid == invite.uuid } }
        ChatTestSupport.idle()
        chat.findViewById<TextView>(R.id.btn_invite_refuse).performClick()

        assertEquals(InviteMsgUtils.STATUS_REFUSED, invite.localExtension?.get(InviteMsgUtils.INVITE_STATUS_KEY))
        // The inviter is told.
        assertEquals("我拒绝了你的游戏邀请", NIMClient.getService(MsgService::class.java)
            .queryLastMessage(PEER_SESSION, SessionTypeEnum.P2P)?.content)
    }
}
