/*
 * Shows LeLeRecommendPopup through XPopup, with a RecommendMobileGameView as its content and a
 * source tag. The test checks that the games view was placed in the popup's container and that the
 * background has the expected colour. Clicking the mobile-area button inside the games view is
 * expected to dismiss the popup.
 */
package com.valvavia.sly.android.view

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.games.idleUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The bottom "lele" popup holds the recommended games and closes when they go to the mobile-game area. */
@RunWith(RobolectricTestRunner::class)
class LeLeRecommendPopupTest {

    @Test
    fun thePopupClosesOnTheCloseEvent() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val games = RecommendMobileGameView(screen)
        val popup = LeLeRecommendPopup(screen, games, "appExit")
        XPopup.Builder(screen).asCustom(popup).show()
        assertEquals(popup.findViewById<View>(R.id.view_container), games.parent)
        // The background is cast to ColorDrawable, so any other drawable type fails the cast
        // before the colour is compared.
        assertEquals(Color.parseColor("#FFF6DD"), (popup.findViewById<View>(R.id.popup_bg).background as ColorDrawable).color)

        games.findViewById<View>(R.id.mobile_area_button).performClick()
        // idleUntil keeps running the looper and returns false if isShow never turns false, which
        // fails the assertion.
        assertTrue(idleUntil { !popup.isShow })
    }
}
