package com.valvavia.sly.android.view

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import backend.BackendServer
import com.google.gson.JsonParser
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.PkRoomActivity
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A PK room shows its operation panel: a tab's rows from the server (allies, tasks, props), red dots and its portrait or landscape form. */
@RunWith(RobolectricTestRunner::class)
class RoomPkOperationAreaTest {

    private fun texts(root: View): List<String> =
        if (root is ViewGroup) (0 until root.childCount).flatMap { texts(root.getChildAt(it)) }
        else listOfNotNull((root as? TextView)?.takeIf { it.isShown }?.text?.toString())

    /** The texts the panel shows once laid out, when they hold text (at most the wait's time). */
    private fun shownAfter(activity: PkRoomActivity, area: View, text: String): List<String> {
        CommunityTestSupport.waitUntil {
            CommunityTestSupport.layout(activity.window.decorView)
            text in texts(area)
        }
        return texts(area)
    }

    /** Sends a request of the app's and waits for its answer. */
    private fun send(request: (RequestListener) -> Unit) {
        var done = false
        request(object : RequestListener {
            override fun end(requestCode: Int) { done = true }
        })
        CommunityTestSupport.waitUntil { done }
    }

    private fun nameOf(backend: BackendServer, token: String): String =
        JsonParser.parseString(backend.profile(token)).asJsonObject["display_name"].asString

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun showsTabsDotsAndOrientation() {
        val backend = CommunityTestSupport.startBackend()
        try {
            // Another account opens a Cyber battle and I am matched as its mate; I signed for Cyber today.
            val me = SharedPreferenceUtil.token
            val mate = backend.signIn("13800002001")
            SharedPreferenceUtil.token = mate
            send { HttpUtilV2.createRb(it) }
            SharedPreferenceUtil.token = me
            send { HttpUtilV2.fetchRbMate(it) }
            send { HttpUtilV2.signIn(it) }
            val activity = Robolectric.buildActivity(PkRoomActivity::class.java).setup().get()
            val area = activity.findViewById<RoomPkOperationArea>(R.id.pk_operation_area)
            // Before any updateUI the panel has its portrait look: its background, no setting tab.
            assertNotNull(area.background)
            assertEquals(View.GONE, area.findViewById<View>(R.id.rb_setting).visibility)

            // The dispatch tab opens first with the battle's accounts and their soldiers; the mine tab lists the PK props held.
            val allies = shownAfter(activity, area, nameOf(backend, mate))
            assertEquals(listOf(nameOf(backend, mate), "兵力 0", nameOf(backend, me), "兵力 10"), allies.takeLast(4))
            // At a phone's size every tab of the column shows whole inside the panel.
            val tabs = area.findViewById<ViewGroup>(R.id.rg_oper_type)
            assertTrue((0 until tabs.childCount).all { tabs.top + tabs.getChildAt(it).bottom <= area.height })
            area.findViewById<RadioButton>(R.id.rb_mine).isChecked = true
            assertTrue(shownAfter(activity, area, "加速卡").containsAll(listOf("加速卡", "x3", "护盾卡", "双倍积分卡")))
            assertNotNull(area.findViewById<RadioButton>(R.id.rb_mine).compoundDrawables[2])

            // The task tab: the sign-in done, its reward is taken once (the red dot goes with it); the others wait.
            area.findViewById<RadioButton>(R.id.rb_task).isChecked = true
            assertTrue(shownAfter(activity, area, "领取").containsAll(listOf("Cyber签到", "1/1", "领取", "送出礼物", "0/3")))
            assertNotNull(area.findViewById<RadioButton>(R.id.rb_task).compoundDrawables[2])
            var take: View? = null
            fun find(view: View) {
                if ((view as? TextView)?.text?.toString() == "领取" && view.isShown) take = view
                (view as? ViewGroup)?.let { group -> (0 until group.childCount).forEach { find(group.getChildAt(it)) } }
            }
            find(area)
            take!!.performClick()
            assertTrue(shownAfter(activity, area, "已领取").contains("已领取"))
            assertNull(area.findViewById<RadioButton>(R.id.rb_task).compoundDrawables[2])

            area.updateUI(false, true, true, true, true, 0)
            assertEquals(View.GONE, area.findViewById<View>(R.id.pk_setting).visibility)
            assertEquals(View.VISIBLE, area.findViewById<View>(R.id.rb_setting).visibility)
            assertEquals(View.VISIBLE, area.visibility)
        } finally {
            backend.stop()
            SharedPreferenceUtil.token = ""
        }
    }
}
