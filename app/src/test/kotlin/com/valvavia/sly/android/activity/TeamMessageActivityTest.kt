/*
 * Tests society team chat in TeamMessageActivity and MessageActivity. The SignedInChat rule
 * provides the backend and a signed-in user, and ChatTestSupport simulates incoming messages and
 * gifts. After each test both team sessions' history is cleared in the message service, so
 * messages do not carry over. row waits until a RecyclerView position is bound before returning
 * its item view. tap clicks, then runs the main looper for 500 ms so popups and started screens
 * come due.
 */
package com.valvavia.sly.android.activity

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import base.HttpClient
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.valvavia.sly.android.R
import com.valvavia.sly.android.ait.AitWatcherEditView
import com.valvavia.sly.android.activity.ChatTestSupport.find
import com.valvavia.sly.android.activity.ChatTestSupport.waitFor
import com.valvavia.sly.android.api.PersonalCardAttachment
import com.valvavia.sly.android.bean.UserProfile
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.db.RemarkDBManager
import com.valvavia.sly.android.dialog.AitChooseSocietyMemberPopup
import com.valvavia.sly.android.dialog.ChooseFollowPortraitPopup
import com.valvavia.sly.android.dialog.FollowsPopupView
import com.valvavia.sly.android.http.ApiEndpoints
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.JsonResultCallback
import com.valvavia.sly.android.util.ApiRequestUtil
import com.valvavia.sly.android.util.AppUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import android.os.Looper
import java.time.Duration

/** S2 team chat helpers: mention a member, send to the society's chat, see members' messages. */
@RunWith(RobolectricTestRunner::class)
class TeamMessageActivityTest {

    @get:Rule
    val signedIn = SignedInChat()

    @After
    fun tearDown() {
        // Both team sessions used by the tests are cleared here, S100 and MY_SOCIETY.
        NIMClient.getService(MsgService::class.java).clearChattingHistory("S100", SessionTypeEnum.Team)
        NIMClient.getService(MsgService::class.java).clearChattingHistory(MY_SOCIETY, SessionTypeEnum.Team)
    }

    // A member's name shows their level, which a gift sent to them in the society raised
    @Test
    fun mentionsAMemberAndSendsToTheTeam() {
        ChatTestSupport.receive("我来了", session = "S100", type = SessionTypeEnum.Team)
        ChatTestSupport.sendGift(UserProfile(id = 2000, displayName = "用户2000"), "S100")
        val intent = Intent(RuntimeEnvironment.getApplication(), TeamMessageActivity::class.java)
            .putExtra(TeamMessageActivity.EXTRA_SOCIETY_NO, "S100")
        val team = Robolectric.buildActivity(TeamMessageActivity::class.java, intent).setup().get()
        val list = team.findViewById<RecyclerView>(R.id.recycler_view)
        // Row 0 is the first received message; the wait covers the level arriving after the row is
        // first bound.
        waitFor { row(list, 0).findViewById<TextView>(R.id.msg_left_name).text.endsWith(" Lv.2") }
        assertTrue(row(list, 0).findViewById<TextView>(R.id.msg_left_name).text.endsWith(" Lv.2"))

        val input = team.findViewById<AitWatcherEditView>(R.id.input_message_et)
        input.setText("晚上好 @")
        // With the cursor after the '@', the inserted name lands there followed by a space, and id
        // 2000 is recorded in aitMembers.
        input.setSelection(input.text!!.length)
        input.insertAitMember(2000L, "小明")
        assertEquals("晚上好 @小明 ", input.text.toString())
        assertEquals(listOf(2000L), input.aitMembers)

        team.findViewById<Button>(R.id.btn_send).performClick()
        ChatTestSupport.idle()
        // single() also checks that exactly one outgoing message exists; its content has the
        // trailing space trimmed.
        val sent = team.getMessageAdapter()!!.data.single { it.direct == MsgDirectionEnum.Out }
        assertEquals("晚上好 @小明", sent.content)
        assertEquals(SessionTypeEnum.Team, sent.sessionType)

        ChatTestSupport.receive("大家好", session = "S100", type = SessionTypeEnum.Team)
        // A message received while the screen is open is added to its adapter at once.
        assertTrue(team.getMessageAdapter()!!.data.any { it.content == "大家好" })
    }

    // The message centre shows a society's chat as the society, and opens the team chat.
    @Test
    fun theMessageCentreOpensASocietysChat() {
        CommunityTestSupport.createSociety("晚风")
        ChatTestSupport.receive("大家好", session = MY_SOCIETY, type = SessionTypeEnum.Team)
        val centre = Robolectric.buildActivity(MessageActivity::class.java).setup().get()
        val contacts = centre.findViewById<RecyclerView>(R.id.rv_recent_contacts)
        // The recent contact for the society's team is labelled with the society name rather than
        // its team id.
        waitFor { row(contacts, 0).findViewById<TextView>(R.id.tv_session_name).text.toString() == "晚风" }
        assertEquals("晚风", row(contacts, 0).findViewById<TextView>(R.id.tv_session_name).text.toString())
        tap(row(contacts, 0))
        // Tapping the contact passes the team id on as EXTRA_SOCIETY_NO.
        assertEquals(MY_SOCIETY, shadowOf(centre).nextStartedActivity.getStringExtra(TeamMessageActivity.EXTRA_SOCIETY_NO))
    }

    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    private companion object {
        /** The first society created on the server: mine. */
        const val MY_SOCIETY = "100001"
    }

    /**
     * If the wait runs out before the position is bound, the !! below fails.
     */
    private fun row(list: RecyclerView, position: Int): View {
        waitFor { list.findViewHolderForAdapterPosition(position) != null }
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    // A friend who joined my society picked in the mention popup, the @ tip, remark names, following a member and sending their card.
    @Test
    fun teamHelpers() {
        CommunityTestSupport.createSociety("晚风")
        // A second account applies to join MY_SOCIETY; the callback's empty BaseView only sets
        // joined on success, then the test signs back in as the default account.
        ChatTestSupport.signIn(signedIn.backend, "13800002000")
        var joined = false
        HttpClient.post(HttpUtil.buildUrl(ApiEndpoints.SOCIETY_APPLY_REQ_PATH),
            ApiRequestUtil.addCommonParams(mutableMapOf("society_no" to MY_SOCIETY), true), JsonResultCallback(object : BaseView {}, 0) { joined = true })
        waitFor { joined }
        ChatTestSupport.signIn(signedIn.backend)
        // The remark saved for user 2000 is the name the received message's row is expected to
        // show.
        RemarkDBManager.getInstance()!!.saveRemark(2000L, "老王")
        val team = Robolectric.buildActivity(TeamMessageActivity::class.java, Intent(RuntimeEnvironment.getApplication(),
            TeamMessageActivity::class.java).putExtra(TeamMessageActivity.EXTRA_SOCIETY_NO, MY_SOCIETY)).setup().get()
        val input = team.findViewById<AitWatcherEditView>(R.id.input_message_et)
        // Typing "@" with the cursor after it opens AitChooseSocietyMemberPopup; idling lets the
        // member list load.
        input.setText("@")
        input.setSelection(1)
        ChatTestSupport.idle()
        val members = find(team.window.decorView, AitChooseSocietyMemberPopup::class.java)!!.findViewById<RecyclerView>(R.id.recycler_view)
        val member = row(members, 0).findViewById<TextView>(R.id.tv_name).text.toString()
        tap(row(members, 0))
        assertEquals("@$member ", input.text.toString())

        // A message naming the current user's display_name makes the @ tip visible; tapping it
        // hides it.
        ChatTestSupport.receive("@${AppUtil.currentUser!!.display_name} 开会了", session = MY_SOCIETY, type = SessionTypeEnum.Team)
        val list = team.findViewById<RecyclerView>(R.id.recycler_view)
        waitFor { row(list, 0).findViewById<TextView>(R.id.msg_left_name).text.toString() == "老王" }
        assertEquals(View.VISIBLE, team.findViewById<View>(R.id.tv_ait_msg_tip).visibility)
        tap(team.findViewById(R.id.tv_ait_msg_tip))
        assertEquals(View.GONE, team.findViewById<View>(R.id.tv_ait_msg_tip).visibility)

        // The avatar opens FollowsPopupView; after special follow, iv_more lists follows, and
        // sending the first one adds a card for user 2000.
        tap(row(list, 0).findViewById(R.id.msg_left_avatar))
        waitFor { find(team.window.decorView, FollowsPopupView::class.java) != null }
        tap(find(team.window.decorView, FollowsPopupView::class.java)!!.findViewById(R.id.special_follows))
        tap(team.findViewById(R.id.iv_more))
        val popup = find(team.window.decorView, ChooseFollowPortraitPopup::class.java)!!
        tap(row(popup.findViewById(R.id.recycler_view), 0))
        tap(popup.findViewById(R.id.btn_send))
        val card = team.getMessageAdapter()!!.data.last().attachment as PersonalCardAttachment
        assertEquals(2000L, card.userId)
    }
}
