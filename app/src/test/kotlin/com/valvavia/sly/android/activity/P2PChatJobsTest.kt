/*
 * Exercises the one-to-one chat screen, P2PMessageActivity, through its UI. Each test opens a chat
 * through ChatTestSupport under the SignedInChat rule, taps or touches views and advances the main
 * looper's clock. It then asserts on the IM service's last message, the message adapter's rows,
 * toasts or the next started activity. Several tests switch accounts with ChatTestSupport.signIn
 * to act as the peer on the same backend, then sign back in. The order of those calls decides
 * whose view each screen shows and which token server calls use.
 */
package com.valvavia.sly.android.activity

import android.Manifest
import android.app.Activity
import android.content.ClipboardManager
import android.content.Context
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.appcompat.widget.SwitchCompat
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.lxj.xpopup.impl.BottomListPopupView
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.auth.AuthService
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MessageBuilder
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.ChatTestSupport.PEER_SESSION
import com.valvavia.sly.android.activity.ChatTestSupport.find
import com.valvavia.sly.android.activity.ChatTestSupport.lastMessage
import com.valvavia.sly.android.activity.ChatTestSupport.waitFor
import com.valvavia.sly.android.activity.room.PartyRoomActivity
import com.valvavia.sly.android.activity.society.SocietyDetailActivity
import com.valvavia.sly.android.activity.society.SocietyMainActivity
import com.valvavia.sly.android.api.InviteFriendshipAttachment
import com.valvavia.sly.android.api.PartyGameInviteAttachment
import com.valvavia.sly.android.api.PersonalCardAttachment
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.dialog.ChooseFollowPortraitPopup
import com.valvavia.sly.android.dialog.InviteFriendshipPopup
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.InviteMsgUtils
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.ChatAudioRecordTimerView
import com.valvavia.sly.android.view.ChatFaceItemView
import com.valvavia.sly.android.view.ChatPartyGamePanelView
import com.valvavia.sly.android.view.PartyGameInviteMsgView
import com.valvavia.sly.android.view.PersonalCardMsgView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

/** S2 one-to-one chat jobs past plain texts: faces, voice, party games, cards, friendship, errors, ways out. */
// A phone's height: the chat list keeps some room above an open panel.
@Config(qualifiers = "h800dp")
@RunWith(RobolectricTestRunner::class)
class P2PChatJobsTest {

    @get:Rule
    val signedIn = SignedInChat()

    /**
     * Opens the chat with ChatTestSupport's default peer; tests that need another peer call
     * openP2P with a uid.
     */
    private fun open() = ChatTestSupport.openP2P()

    /** Taps a view and lets panel animations and requests run. */
    private fun tap(view: View) {
        view.performClick()
        // Only work posted within the next 500 ms of looper time runs here; anything later is left
        // to waitFor.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private fun row(list: RecyclerView, position: Int): View {
        // Rows are laid out on the next frame.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        // If waitFor gives up before the holder exists, the !! below throws, so the test fails at
        // the row lookup.
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    /**
     * An unknown uuid gives index -1, so the lookup below cannot find a row and fails instead of
     * handing back another message's row.
     */
    private fun rowOf(chat: P2PMessageActivity, uuid: String): View =
        row(chat.findViewById(R.id.recycler_view), chat.getMessageAdapter()!!.data.indexOfFirst { it.uuid == uuid })

    private fun follow(chat: P2PMessageActivity) {
        tap(chat.findViewById(R.id.tv_head_func))
        // Following counts as done once the header's follow area hides. Tests that need a mutual
        // follow run this first.
        waitFor { chat.findViewById<View>(R.id.ll_head_func).visibility == View.GONE }
    }

    // The face panel shows the server's packs and faces; a tapped face is sent.
    @Test
    fun sendsAFace() {
        val chat = open()
        tap(chat.findViewById(R.id.iv_emoji))
        // The face grid fills from the server after the panel opens, so the test waits for the
        // first item before checking the panel.
        waitFor { (find(chat.window.decorView, ChatFaceItemView::class.java)?.adapter?.count ?: 0) > 0 }
        assertTrue(chat.findViewById<com.valvavia.sly.android.view.ChatBottomInputView>(R.id.chat_input_view).isPanelVisible)
        // Position 0 is the first face of the first pack; it is sent as its name in brackets.
        find(chat.window.decorView, ChatFaceItemView::class.java)!!.performItemClick(null, 0, 0)
        ChatTestSupport.idle()
        assertEquals("[微笑.gif]", lastMessage()?.content)
    }

    // Voice needs a mutual follow; following from the header unlocks it; held, the button records and sends.
    @Test
    fun followsThenSendsAVoice() {
        val chat = open()
        tap(chat.findViewById(R.id.iv_audio))
        // Before any follow, the audio button only shows a toast, and the header still offers the
        // follow action.
        waitFor { ShadowToast.getTextOfLatestToast() != null }
        assertEquals("相互关注可解锁该功能哦~", ShadowToast.getTextOfLatestToast())
        assertEquals("关注", chat.findViewById<TextView>(R.id.tv_head_func).text.toString())
        follow(chat)

        tap(chat.findViewById(R.id.iv_audio))
        waitFor { chat.findViewById<View>(R.id.audio_panel).visibility == View.VISIBLE }
        // RECORD_AUDIO is granted just before the press, so recording can start on ACTION_DOWN.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO)
        val button = chat.findViewById<View>(R.id.btn_record)
        // The event times are in milliseconds: down at 0 and up at 2000, with the looper moved 2 s
        // in between. That gives a recording about two seconds long.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0f, 0f, 0))
        assertNotNull(find(chat.window.decorView, ChatAudioRecordTimerView::class.java))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        button.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 0f, 0f, 0))
        ChatTestSupport.idle()
        // On release the timer overlay leaves the view tree and an audio message is sent.
        assertNull(find(chat.window.decorView, ChatAudioRecordTimerView::class.java))
        assertEquals(MsgTypeEnum.audio, lastMessage()?.msgType)
    }

    // A game picked in the game panel loads and goes out as an invite; unanswered for a minute, it expires.
    @Test
    fun invitesToAPartyGame() {
        val chat = open()
        tap(chat.findViewById(R.id.iv_game))
        val games = find(chat.window.decorView, ChatPartyGamePanelView::class.java)!!.binding.recyclerView
        tap(row(games, 0))
        waitFor { lastMessage()?.attachment is PartyGameInviteAttachment }
        val invite = lastMessage()!!
        assertEquals("谁是卧底", (invite.attachment as PartyGameInviteAttachment).gameName)
        val card = rowOf(chat, invite.uuid).findViewById<PartyGameInviteMsgView>(R.id.invite_msg_view)
        // The clock moves 61 s, just past the one-minute limit. The card's status text then fills
        // in, and the expired status is written to the message's local extension under
        // INVITE_STATUS_KEY.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61))
        waitFor { card.findViewById<TextView>(R.id.tv_status).text.isNotEmpty() }
        assertEquals("已失效", card.findViewById<TextView>(R.id.tv_status).text.toString())
        assertEquals("再次邀请", card.findViewById<TextView>(R.id.tv_status_btn).text.toString())
        assertEquals(InviteMsgUtils.STATUS_EXPIRED, invite.localExtension?.get(InviteMsgUtils.INVITE_STATUS_KEY))
    }

    // Accept a friend's invite, then invite them again from its card.
    @Test
    fun acceptsAnInviteAndInvitesAgain() {
        // The invite is built as if it came from the peer and saved locally without a
        // notification. It is then handed to InviteMsgUtils.parse before the chat opens.
        val invite = MessageBuilder.createCustomMessage(PEER_SESSION, SessionTypeEnum.P2P, "邀请",
            PartyGameInviteAttachment(PartyGameDetailBean(gameId = 1002, gameName = "你画我猜"), null))
        invite.fromAccount = PEER_SESSION
        NIMClient.getService(MsgService::class.java).saveMessageToLocal(invite, false)
        InviteMsgUtils.parse(listOf(invite))
        val chat = open()
        // The agree button may not exist yet, hence the nullable lookup.
        waitFor { chat.findViewById<View?>(R.id.btn_invite_agree)?.isShown == true }
        tap(chat.findViewById(R.id.btn_invite_agree))
        // Agreeing marks the stored invite as agreed and sends a text reply to the peer.
        assertEquals(InviteMsgUtils.STATUS_AGREED, invite.localExtension?.get(InviteMsgUtils.INVITE_STATUS_KEY))
        assertEquals("我已同意你的游戏邀请", lastMessage()?.content)

        // After agreeing, the card's status button turns into the re-invite action; a tap sends a
        // fresh invite for the same game, gameId 1002.
        val again = chat.findViewById<TextView>(R.id.tv_status_btn)
        waitFor { again.text.toString() == "再次邀请" }
        tap(again)
        waitFor { lastMessage()?.attachment is PartyGameInviteAttachment }
        assertEquals("你画我猜", (lastMessage()!!.attachment as PartyGameInviteAttachment).gameName)
    }

    // The "more" grid sends the card of a user I follow, and offers a gift.
    @Test
    fun sendsAPersonalCardAndOffersAGift() {
        val chat = open()
        follow(chat)
        tap(chat.findViewById(R.id.iv_more))
        val actions = chat.findViewById<RecyclerView>(R.id.more_panel)
        // Positions in the "more" grid: 0 is the gift, 1 the society share and 2 the personal
        // card. The tests rely on this order.
        tap(row(actions, 2))
        val popup = find(chat.window.decorView, ChooseFollowPortraitPopup::class.java)!!
        // The follow list is expected to hold the peer followed just above, so its first row
        // carries that nickname.
        tap(row(popup.findViewById(R.id.recycler_view), 0))
        tap(popup.findViewById(R.id.btn_send))
        assertEquals("用户2000", (lastMessage()!!.attachment as PersonalCardAttachment).nickName)
        val card = rowOf(chat, lastMessage()!!.uuid).findViewById<PersonalCardMsgView>(R.id.personal_card_view)
        assertEquals("用户2000", card.findViewById<TextView>(R.id.tv_nick_name).text.toString())

        tap(chat.findViewById(R.id.iv_more))
        tap(row(actions, 0))
        assertEquals(TeamChatSendGiftActivity::class.java.name, shadowOf(chat).nextStartedActivity.component?.className)
    }

    // Invite a friend to a kind of friendship; once they accept it, they see its value, what the gifts between us cost.
    @Test
    fun invitesToAFriendshipAndSeesItsValue() {
        // me is the account signed in at the start and friend is a second account on the same
        // backend. A signIn with no phone is used to act as me again.
        val me = AppUtil.currentUser!!.uid
        val friend = ChatTestSupport.signIn(signedIn.backend, "13800002000")
        ChatTestSupport.signIn(signedIn.backend)
        // This gift is what gives the friendship its value later; the test expects 1.
        ChatTestSupport.sendGift(UserProfile(id = friend, displayName = "好友"))
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        InviteConcludeFriendshipActivity.start(host, friend)
        val screen = Robolectric.buildActivity(InviteConcludeFriendshipActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Row 1's invite button picks the friendship kind whose ship value is 2, as asserted
        // below.
        tap(row(screen.findViewById(R.id.recycler_view), 1).findViewById(R.id.invite_tv))
        tap(find(screen.window.decorView, InviteFriendshipPopup::class.java)!!.findViewById(R.id.btn_ok))
        // The invitation is read from the IM store under the session id "sly" followed by the uid.
        val invitation = { NIMClient.getService(MsgService::class.java).queryLastMessage("sly$friend", SessionTypeEnum.P2P)?.attachment }
        waitFor { invitation() is InviteFriendshipAttachment }
        val sent = invitation() as InviteFriendshipAttachment
        assertEquals(2, sent.ship)

        // The friend gets the invitation in their chat with me and accepts it there.
        ChatTestSupport.signIn(signedIn.backend, "13800002000")
        // The received invitation carries the applyId of the one actually sent, so accepting it
        // refers to the same application on the server.
        ChatTestSupport.receive("亲密关系邀请", InviteFriendshipAttachment(2, sent.applyId), session = "sly$me")
        val chat = ChatTestSupport.openP2P(me.toString())
        tap(row(chat.findViewById(R.id.recycler_view), 0).findViewById(R.id.btn_friendship_apply))
        waitFor { chat.findViewById<View>(R.id.friendship_value_fl).visibility == View.VISIBLE }
        assertEquals("1", chat.findViewById<TextView>(R.id.friendship_value_tv).text.toString())
        tap(chat.findViewById(R.id.friendship_value_fl))
        waitFor { shadowOf(chat).peekNextStartedActivity() != null }
        // Tapping the value badge opens a web page whose URL names me as shipUserId.
        assertTrue(shadowOf(chat).nextStartedActivity.getStringExtra("url")!!.contains("/relationship/connected?shipUserId=$me"))
    }

    /**
     * Returns the adapter's last message with this text, so a resend of the same text is found as
     * the newest one.
     */
    private fun send(chat: P2PMessageActivity, text: String): IMMessage {
        chat.findViewById<TextView>(R.id.input_message_et).text = text
        chat.findViewById<View>(R.id.btn_send).performClick()
        // The send button takes one tap a second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        return chat.getMessageAdapter()!!.data.last { it.content == text }
    }

    /**
     * Builds the chat settings for a uid and waits until the follow label is filled, which marks
     * the profile load as done.
     */
    private fun settingsOf(uid: String): ChatSettingActivity {
        val intent = android.content.Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity::class.java)
            .putExtra(ChatSettingActivity.EXTRA_TARGET_USER_ID, uid)
        val settings = Robolectric.buildActivity(ChatSettingActivity::class.java, intent).setup().get()
        waitFor { settings.findViewById<TextView>(R.id.tv_follow).text.isNotEmpty() }
        return settings
    }

    /** The friend (a second account signed in here) follows me from my chat settings: their uid. */
    private fun friendFollowsMe(): Long {
        val me = AppUtil.currentUser!!.uid
        // From here on the app acts as the friend, and it stays so after this returns. The
        // settings opened next show me as the friend sees me, and the tap makes the friend follow
        // me.
        val friend = ChatTestSupport.signIn(signedIn.backend, "13800002000")
        val settings = settingsOf(me.toString())
        tap(settings.findViewById(R.id.layout_follow))
        waitFor { settings.findViewById<TextView>(R.id.tv_follow).text.toString() == "取消关注" }
        return friend
    }

    // A send that fails stays with its fail mark, which resends it; a long press offers copying;
    // from a stranger who blocked me, the IM service refuses the message and the chat says why.
    @Test
    fun keepsAFailedSendAndShowsTheRefusal() {
        val chat = open()
        // The IM login info is taken from the memory cache before logout, so the same account can
        // log in again below.
        val login = CacheMemoryStaticUtils.get<LoginInfo>("nim_login_account")
        NIMClient.getService(AuthService::class.java).logout()
        // With the IM service logged out, the send fails, but the message stays in the list with
        // status fail.
        val failed = send(chat, "在吗")
        assertEquals(MsgStatusEnum.fail, failed.status)
        assertEquals(View.VISIBLE, rowOf(chat, failed.uuid).findViewById<View>(R.id.msg_fail_tip).visibility)

        NIMClient.getService(AuthService::class.java).login(login)
        // Tapping the fail mark resends this message; the last message then reads success.
        tap(rowOf(chat, failed.uuid).findViewById(R.id.msg_fail_tip))
        assertEquals(MsgStatusEnum.success, lastMessage()?.status)

        rowOf(chat, failed.uuid).findViewById<View>(R.id.msg_right_content).performLongClick()
        ChatTestSupport.idle()
        val options = find(chat.window.decorView, BottomListPopupView::class.java)!!
        // Row 0 of the long-press menu is copy.
        tap(row(find(options, RecyclerView::class.java)!!, 0))
        val clipboard = chat.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("在吗", clipboard.primaryClip?.getItemAt(0)?.text.toString())

        val me = AppUtil.currentUser!!.uid
        val stranger = ChatTestSupport.signIn(signedIn.backend, "13800002000")
        val black = settingsOf(me.toString()).findViewById<SwitchCompat>(R.id.switch_black)
        black.isChecked = true
        waitFor { black.isChecked }
        ChatTestSupport.signIn(signedIn.backend)
        val strangersChat = ChatTestSupport.openP2P(stranger.toString())
        // Sent from me to the stranger who blocked me, the message is refused. Its row shows the
        // blocked text and keeps the fail mark.
        val refused = send(strangersChat, "还在吗")
        assertEquals(MsgStatusEnum.fail, refused.status)
        val row = rowOf(strangersChat, refused.uuid)
        assertEquals(chat.getString(R.string.chat_tip_he_black_me), row.findViewById<TextView>(R.id.msg_tip).text.toString())
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.msg_fail_tip).visibility)
    }

    /**
     * The card's clickable container is taken as the parent of its title view.
     */
    private fun cardOf(row: View): View = row.findViewById<View>(R.id.tv_card_title).parent as View

    // My society goes out as a card (title, image, description) that opens it; a friend's opens theirs.
    @Test
    fun sharesTheSocietyAsACardThatOpensIt() {
        // The society is created for the signed-in account before the chat opens, so the share
        // action has one to send.
        CommunityTestSupport.createSociety("晚风")
        val chat = open()
        tap(chat.findViewById(R.id.iv_more))
        tap(row(chat.findViewById(R.id.more_panel), 1))
        // The share is complete once the last message carries card_society_no in its remote
        // extension.
        waitFor { lastMessage()?.remoteExtension?.get("card_society_no") != null }
        val mine = rowOf(chat, lastMessage()!!.uuid)
        assertEquals("邀请您加入社团", mine.findViewById<TextView>(R.id.tv_card_title).text.toString())
        assertEquals("玩家${AppUtil.currentUser!!.display_name}邀请你加入「晚风」", mine.findViewById<TextView>(R.id.tv_card_description).text.toString())
        tap(cardOf(mine))
        waitFor { shadowOf(chat).peekNextStartedActivity() != null }
        assertEquals(SocietyMainActivity::class.java.name, shadowOf(chat).nextStartedActivity.component?.className)

        // A card from the peer with another society number opens that society's detail page, not
        // my society's main screen.
        val theirs = ChatTestSupport.receive("邀请您加入社团", extension = mapOf("card_title" to "邀请您加入社团",
            "card_image" to "", "card_description" to "玩家对方邀请你加入「山海」", "card_society_no" to "100099"))
        tap(cardOf(rowOf(chat, theirs.uuid)))
        waitFor { shadowOf(chat).peekNextStartedActivity() != null }
        assertEquals(SocietyDetailActivity::class.java.name, shadowOf(chat).nextStartedActivity.component?.className)
    }

    // A coupon card asks the server for its card: a usable one opens the games, a taken one its coupon page.
    @Test
    fun aCouponCardOpensWhatItsStatusSays() {
        // Two cards with different status arguments; the assertions expect card-1 to be usable and
        // card-2 to be taken.
        signedIn.backend.giveCard("card-1", 0, 1)
        signedIn.backend.giveCard("card-2", 1, 2)
        val coupon = mapOf<String, Any>("card_title" to "送你一张卡券", "card_image" to "", "card_description" to "畅玩卡")
        // Both messages share the same coupon extension and differ only in card_id, so the screen
        // each opens depends on the server's answer for that id.
        val usable = ChatTestSupport.receive("送你一张卡券", extension = coupon + ("card_id" to "card-1"))
        val taken = ChatTestSupport.receive("送你一张卡券", extension = coupon + ("card_id" to "card-2"))
        val chat = open()
        tap(cardOf(rowOf(chat, usable.uuid)))
        waitFor { shadowOf(chat).peekNextStartedActivity() != null }
        assertEquals(CommonActivity2::class.java.name, shadowOf(chat).nextStartedActivity.component?.className)
        tap(cardOf(rowOf(chat, taken.uuid)))
        waitFor { shadowOf(chat).peekNextStartedActivity() != null }
        assertTrue(shadowOf(chat).nextStartedActivity.getStringExtra(WebViewActivity.URL_KEY)!!.endsWith("/user/card/coupon"))
    }

    // A user who follows me is offered a follow back; once we follow each other and they are in a room, I follow them in.
    @Test
    fun followsBackThenFollowsIntoTheirRoom() {
        // The friend follows me and opens its room.
        val friend = friendFollowsMe()
        // The friend's token is still current after friendFollowsMe, so the room opened is the
        // friend's.
        val room = signedIn.backend.openRoom(SharedPreferenceUtil.token)

        ChatTestSupport.signIn(signedIn.backend)
        val chat = ChatTestSupport.openP2P(friend.toString())
        val head = chat.findViewById<TextView>(R.id.tv_head_func)
        assertEquals("回关", head.text.toString())
        tap(head)
        // After the follow back, the header switches to its follow-into-room label because the
        // friend is in a room. A second tap starts PartyRoomActivity with that room's id.
        waitFor { head.text.toString() == "跟随" }
        assertEquals("你关注的Ta正在直播房间中哦~", chat.findViewById<TextView>(R.id.tv_head_func_hint).text.toString())
        tap(head)
        assertEquals(room, shadowOf(chat).nextStartedActivity.getStringExtra(PartyRoomActivity.EXTRA_DD_RID))
    }

    // A chat opened by user id leads to the settings and the friend's page.
    @Test
    fun opensByIdAndLeadsOn() {
        ChatTestSupport.receive("你好")
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // start gets only the peer uid; the nickname loads later, hence the waitFor.
        P2PMessageActivity.start(host, ChatTestSupport.PEER_UID)
        val chat = Robolectric.buildActivity(P2PMessageActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitFor { chat.findViewById<TextView>(R.id.tv_nick_name).text.toString() == "用户2000" }

        tap(chat.findViewById(R.id.iv_message_nav_more))
        assertEquals(ChatSettingActivity::class.java.name, shadowOf(chat).nextStartedActivity.component?.className)
        // Row 0 is the message received before opening; its left avatar leads to the sender's
        // page.
        tap(row(chat.findViewById(R.id.recycler_view), 0).findViewById(R.id.msg_left_avatar))
        assertEquals(PersonalPageActivity::class.java.name, shadowOf(chat).nextStartedActivity.component?.className)
    }

    // Clearing the history in the chat settings empties the open chat.
    @Test
    fun clearsTheHistoryFromTheSettings() {
        ChatTestSupport.receive("旧消息")
        val chat = open()
        waitFor { chat.getMessageAdapter()!!.data.isNotEmpty() }
        val intent = android.content.Intent(chat, ChatSettingActivity::class.java)
            .putExtra(ChatSettingActivity.EXTRA_TARGET_USER_ID, ChatTestSupport.PEER_UID)
        val settings = Robolectric.buildActivity(ChatSettingActivity::class.java, intent).setup().get()
        // The popup is opened directly instead of through its row. Confirming it must empty the
        // chat that is already open and leave no last message in the IM store.
        settings.showClearHistoryPopup()
        tap(find(settings.window.decorView, com.valvavia.sly.android.dialog.CommonPopupV2::class.java)!!.findViewById(R.id.btn_ok))
        assertTrue(chat.getMessageAdapter()!!.data.isEmpty())
        assertNull(lastMessage())
    }
}
