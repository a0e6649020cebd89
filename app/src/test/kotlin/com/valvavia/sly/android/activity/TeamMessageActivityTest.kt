package com.valvavia.sly.android.activity

import android.content.Intent
import android.widget.Button
import backend.BackendServer
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.valvavia.sly.android.R
import com.valvavia.sly.android.ait.AitWatcherEditView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** S2 team chat helpers: mention a member, send to the society's chat, see members' messages. */
@RunWith(RobolectricTestRunner::class)
class TeamMessageActivityTest {

    private lateinit var backend: BackendServer

    @Before
    fun setUp() {
        backend = BackendServer(0)
        backend.start()
        ChatTestSupport.signIn(backend)
    }

    @After
    fun tearDown() {
        ChatTestSupport.signOut()
        backend.stop()
    }

    @Test
    fun mentionsAMemberAndSendsToTheTeam() {
        val intent = Intent(RuntimeEnvironment.getApplication(), TeamMessageActivity::class.java)
            .putExtra(TeamMessageActivity.EXTRA_SOCIETY_NO, "S100")
        val team = Robolectric.buildActivity(TeamMessageActivity::class.java, intent).setup().get()

        val input = team.findViewById<AitWatcherEditView>(R.id.input_message_et)
        input.setText("晚上好 @")
        input.setSelection(input.text!!.length)
        input.insertAitMember(2000L, "小明")
        assertEquals("晚上好 @小明 ", input.text.toString())
        assertEquals(listOf(2000L), input.aitMembers)

        team.findViewById<Button>(R.id.btn_send).performClick()
        ChatTestSupport.idle()
        val sent = team.getMessageAdapter()!!.data.single { it.direct == MsgDirectionEnum.Out }
        assertEquals("晚上好 @小明", sent.content)
        assertEquals(SessionTypeEnum.Team, sent.sessionType)

        ChatTestSupport.receive("大家好", session = "S100", type = SessionTypeEnum.Team)
        assertTrue(team.getMessageAdapter()!!.data.any { it.content == "大家好" })
    }
}
