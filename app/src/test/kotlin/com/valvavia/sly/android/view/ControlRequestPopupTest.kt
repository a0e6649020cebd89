/*
 * Shows ControlRequestPopup in a bare Robolectric activity and inspects its views through the
 * activity's content frame. The third constructor argument picks the buttons: 2 shows the two-seat
 * button, while 1 hides it and labels the other button as agree. A click hands the ResultCallback
 * the clicked view and the bean that was passed in, then removes the popup. If no one answers, the
 * popup is removed once the main looper's clock has advanced 5 s.
 */
package com.valvavia.sly.android.view

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.room.ControlApplyListBean
import listener.ResultCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** A room control request is answered (1P, 2P or agree) or vanishes after 5 s. */
@RunWith(RobolectricTestRunner::class)
class ControlRequestPopupTest {

    /**
     * JUnit creates a new test instance per test method, so each test gets a fresh activity and
     * never sees another test's popup in its content frame.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val content: FrameLayout = activity.findViewById(android.R.id.content)

    @Test
    fun aTwoSeatAnswerReachesTheRoomAndClosesTheNotice() {
        val bean = ControlApplyListBean()
        val popup = ControlRequestPopup(activity, "小明申请控制游戏", 2, bean)
        // Records the callback as the clicked view paired with the result pair; it stays null if
        // no click reaches the callback.
        var answered: Pair<View?, Pair<ControlApplyListBean, Int>>? = null
        popup.setCallback(object : ResultCallback<Pair<ControlApplyListBean, Int>> {
            override fun onResult(view: View?, result: Pair<ControlApplyListBean, Int>) {
                answered = view to result
            }
        })

        assertEquals("小明申请控制游戏", content.findViewById<TextView>(R.id.nrc_text).text.toString())
        val twoP = content.findViewById<TextView>(R.id.nrc_yes_f)
        assertEquals(View.VISIBLE, twoP.visibility)
        assertEquals(activity.getString(R.string.relay_room_2p), twoP.text.toString())

        twoP.performClick()
        assertSame(twoP, answered?.first)
        // assertSame checks that the very same bean instance comes back, not an equal copy.
        assertSame(bean, answered?.second?.first)
        // A null lookup means the popup's views left the content frame synchronously, during the
        // click.
        assertNull(content.findViewById(R.id.nrc_text))
    }

    @Test
    fun aSingleUserGetsOneAgreeButtonAndAnUnansweredNoticeGoesAway() {
        ControlRequestPopup(activity, "申请控制", 1, ControlApplyListBean())
        assertEquals(View.GONE, content.findViewById<View>(R.id.nrc_yes_f).visibility)
        assertEquals(activity.getString(R.string.relay_room_agree), content.findViewById<TextView>(R.id.nrc_yes_z).text.toString())

        // Moves the paused main looper's clock forward 5 s, so the delayed removal runs without
        // any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertNull(content.findViewById(R.id.nrc_text))
    }
}
