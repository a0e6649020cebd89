package com.valvavia.sly.android.view

import android.view.View
import android.view.ViewGroup
import android.widget.RadioButton
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.room.PkRoomActivity
import com.valvavia.sly.android.community.CommunityTestSupport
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

/** S4.27: a PK room shows its operation panel: a tab's rows from the server, red dots and its portrait or landscape form. */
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

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    fun showsTabsDotsAndOrientation() {
        val backend = CommunityTestSupport.startBackend()
        try {
            val activity = Robolectric.buildActivity(PkRoomActivity::class.java).setup().get()
            val area = activity.findViewById<RoomPkOperationArea>(R.id.pk_operation_area)

            // The dispatch tab opens first with the side's allies; the mine tab lists the PK props held.
            assertTrue(shownAfter(activity, area, "盟友 1").containsAll(listOf("盟友 1", "兵力 10")))
            // At a phone's size every tab of the column shows whole inside the panel.
            val tabs = area.findViewById<ViewGroup>(R.id.rg_oper_type)
            assertTrue((0 until tabs.childCount).all { tabs.top + tabs.getChildAt(it).bottom <= area.height })
            area.findViewById<RadioButton>(R.id.rb_mine).isChecked = true
            assertTrue(shownAfter(activity, area, "加速卡").containsAll(listOf("加速卡", "x3", "护盾卡", "双倍积分卡")))
            assertNotNull(area.findViewById<RadioButton>(R.id.rb_mine).compoundDrawables[2])

            area.accept(Pair(1, 2))
            assertNotNull(area.findViewById<RadioButton>(R.id.rb_task).compoundDrawables[2])
            area.accept(Pair(1, 0))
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
