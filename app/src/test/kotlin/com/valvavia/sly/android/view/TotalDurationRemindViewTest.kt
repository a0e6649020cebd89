/*
 * Checks the total-duration banner against AppUtil.viewTotalDurationTime, so the expected text
 * follows whatever format that helper gives. The banner is found through the window's decor view,
 * not through the banner object.
 */
package com.valvavia.sly.android.view

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valvavia.sly.android.R
import com.valvavia.sly.android.util.AppUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The total hook time banner: shown at once, updated, removed. */
@RunWith(RobolectricTestRunner::class)
class TotalDurationRemindViewTest {

    @Test
    fun theBannerShowsTheTotalMinutes() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val decor = screen.window.decorView

        val banner = TotalDurationRemindView(screen, 90)
        // No show call is made: constructing the banner is enough for its text view to appear in
        // the decor view.
        assertEquals(AppUtil.viewTotalDurationTime(90), decor.findViewById<TextView>(R.id.total_hook_time).text.toString())

        banner.updateTime(135)
        assertEquals(135, banner.getTotalMinutes())
        assertEquals(AppUtil.viewTotalDurationTime(135), decor.findViewById<TextView>(R.id.total_hook_time).text.toString())

        banner.removeRemindView()
        assertNull(decor.findViewById<TextView>(R.id.total_hook_time))
    }
}
