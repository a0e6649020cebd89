/*
 * Builds GameRemainingTimeView over an AppCompatActivity and finds its views through the window's
 * decor view. The constructor takes a remaining time and a game id (125 and 8 here), and
 * updateRemainingTime replaces the count. The label is compared with AppUtil.viewGameTime, so the
 * test holds whatever format that helper produces. The buy-time link starts WebViewActivity with a
 * pay URL carrying the game id, and dismiss detaches the badge.
 */
package com.valvavia.sly.android.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.util.AppUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The remaining play time badge over the game: shown, counted down, a message, buying more time, removed. */
@RunWith(RobolectricTestRunner::class)
class GameRemainingTimeViewTest {

    @Test
    fun theBadgeShowsTheTimeLeft() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val decor = screen.window.decorView

        val badge = GameRemainingTimeView(screen, 125, 8)
        // Comparing against AppUtil.viewGameTime rather than a literal keeps the test independent
        // of the time format.
        assertEquals(AppUtil.viewGameTime(125), decor.findViewById<TextView>(R.id.remainingTimeTv).text.toString())

        badge.updateRemainingTime(60)
        assertEquals(60, badge.getRemainingTime())
        assertEquals(AppUtil.viewGameTime(60), decor.findViewById<TextView>(R.id.remainingTimeTv).text.toString())

        badge.showMessage("时长即将用完")
        val message = decor.findViewById<TextView>(R.id.messageTv)
        assertEquals(View.VISIBLE, message.visibility)
        assertEquals("时长即将用完", message.text.toString())

        decor.findViewById<View>(R.id.getTimeTv).performClick()
        // nextStartedActivity pops the intent the shadow activity recorded; it is null if the
        // click started nothing, which then fails on the next line.
        val pay = shadowOf(screen).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, pay.component!!.className)
        // The game id 8 from the constructor appears as the gameId query value. Only a substring
        // is checked, so the host in front of it may vary.
        assertTrue(pay.getStringExtra(WebViewActivity.URL_KEY)!!.contains("/fastPay?key=XW_shop_time_useup_yoodo_in_game&gameId=8"))

        badge.dismiss()
        assertNull(decor.findViewById<TextView>(R.id.remainingTimeTv))
    }
}
