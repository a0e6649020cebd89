/*
 * Drives ChatSettingActivity for the peer of the signed-in chat set up by the SignedInChat rule.
 * The first test covers the block switch, which flips back at once and turns on only after the
 * server agrees. The second covers follow, remark, shield and report in turn. It opens the peer
 * chat first so the saved remark can also be checked on the chat's title. Each step waits on the
 * main looper because backend answers are delivered through it.
 */
package com.valvavia.sly.android.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.impl.BottomListPopupView
import com.valvavia.sly.android.activity.ChatTestSupport.find
import com.valvavia.sly.android.activity.ChatTestSupport.waitFor
import com.valvavia.sly.android.dialog.FollowRemarkPopup
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import androidx.appcompat.widget.SwitchCompat
import com.valvavia.sly.android.R
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** S3: block a chat partner from the chat settings; the switch shows the server's answer. */
@RunWith(RobolectricTestRunner::class)
class ChatSettingActivityTest {

    /**
     * Around each test, the rule starts the backend and signs the account in before it runs, then
     * signs out and stops the backend afterwards.
     */
    @get:Rule
    val signedIn = SignedInChat()

    @Test
    fun blocksAndUnblocks() {
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity::class.java)
            .putExtra(ChatSettingActivity.EXTRA_TARGET_USER_ID, ChatTestSupport.PEER_UID)
        val settings = Robolectric.buildActivity(ChatSettingActivity::class.java, intent).setup().get()
        val black = settings.findViewById<SwitchCompat>(R.id.switch_black)

        // Setting isChecked fires the switch's listener. As the next assertion shows, the listener
        // turns the switch off again before the request has answered.
        black.isChecked = true
        // Put back at once, on once the server took it.
        assertFalse(black.isChecked)
        ChatTestSupport.waitFor { black.isChecked }
        assertTrue(black.isChecked)

        black.isChecked = false
        ChatTestSupport.waitFor { !black.isChecked }
        assertFalse(black.isChecked)
    }

    /**
     * Clicks the view, then lets 500 ms of main-looper time pass so that delayed work posted by
     * the click runs before the next step.
     */
    private fun tap(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
    }

    // Follow the partner (unfollow and follow again), give them a remark the open chat shows, mute them, report them.
    @Test
    fun followsRemarksShieldsAndReports() {
        // The chat screen is opened first and kept alive so its title can be read after the remark
        // is saved in the settings screen.
        val chatScreen = Robolectric.buildActivity(P2PMessageActivity::class.java, ChatTestSupport.p2pIntent()).setup()
        val chat = chatScreen.get()
        val intent = Intent(RuntimeEnvironment.getApplication(), ChatSettingActivity::class.java)
            .putExtra(ChatSettingActivity.EXTRA_TARGET_USER_ID, ChatTestSupport.PEER_UID)
        val settingsScreen = Robolectric.buildActivity(ChatSettingActivity::class.java, intent).setup()
        val settings = settingsScreen.get()
        val follow = settings.findViewById<TextView>(R.id.tv_follow)
        // The follow label stays empty until the relation with the peer has loaded, so the test
        // waits for any text before reading it.
        waitFor { follow.text.isNotEmpty() }
        assertEquals("添加关注", follow.text.toString())
        tap(settings.findViewById(R.id.layout_follow))
        waitFor { follow.text.toString() == "取消关注" }
        // The remark row becomes visible once the partner is followed.
        assertEquals(View.VISIBLE, settings.findViewById<View>(R.id.layout_remark).visibility)
        // Unfollowed, the card read again says so; then followed again.
        tap(settings.findViewById(R.id.layout_follow))
        waitFor { follow.text.toString() == "添加关注" }
        assertEquals("添加关注", follow.text.toString())
        assertEquals("已取消关注", ShadowToast.getTextOfLatestToast())
        tap(settings.findViewById(R.id.layout_follow))
        waitFor { follow.text.toString() == "取消关注" }

        tap(settings.findViewById(R.id.layout_remark))
        // The remark popup is attached under the settings window's decor view, so it is found
        // there by its type.
        val remark = find(settings.window.decorView, FollowRemarkPopup::class.java)!!
        remark.findViewById<EditText>(R.id.et_remark).setText("老同学")
        tap(remark.findViewById(R.id.btn_ok))
        waitFor { settings.findViewById<TextView>(R.id.tv_remark).text.toString() == "老同学" }
        assertEquals("老同学", chat.findViewById<TextView>(R.id.tv_nick_name).text.toString())

        settings.findViewById<SwitchCompat>(R.id.switch_shield).isChecked = true
        waitFor { ShadowToast.getTextOfLatestToast() == "消息屏蔽成功" }
        assertEquals("消息屏蔽成功", ShadowToast.getTextOfLatestToast())

        tap(settings.findViewById(R.id.layout_report))
        // The report reasons appear in a bottom list popup. Its RecyclerView holds the reasons,
        // and the first one is tapped.
        val reasons = find(find(settings.window.decorView, BottomListPopupView::class.java)!!, RecyclerView::class.java)!!
        // Rows have view holders only after a layout pass, so the test waits for the first one to
        // exist.
        waitFor { reasons.findViewHolderForAdapterPosition(0) != null }
        tap(reasons.findViewHolderForAdapterPosition(0)!!.itemView)
        waitFor { ShadowToast.getTextOfLatestToast() == settings.getString(R.string.chat_report_done) }
        assertEquals(settings.getString(R.string.chat_report_done), ShadowToast.getTextOfLatestToast())
        // Both screens are torn down here, settings first, so the chat screen outlives the
        // settings screen to the end.
        settingsScreen.pause().stop().destroy()
        chatScreen.pause().stop().destroy()
    }
}
