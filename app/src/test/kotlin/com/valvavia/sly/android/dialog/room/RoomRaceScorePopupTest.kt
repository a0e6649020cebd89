/*
 * Opens the race score popup on a plain activity with a red score of 1, clicks its minus and plus
 * buttons, and checks the shown numbers and getScore against each other.
 */
package com.valvavia.sly.android.dialog.room

import android.os.Bundle
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The red and blue race scores are stepped up and down (never below 0) and read back. */
@RunWith(RobolectricTestRunner::class)
class RoomRaceScorePopupTest {

    @Test
    fun stepsTheScoresAndHandsThemBack() {
        val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        // Only redScore goes into the bundle. Blue starts from the popup's own default, and the
        // later expectation of 2 after two plus clicks means that start is 0.
        val popup = RoomRaceScorePopup(activity, Bundle().apply { putInt("redScore", 1) }).showWithCallback()
        // Runs the work that showing the popup posted to the main looper, so the views exist
        // before any is looked up.
        shadowOf(Looper.getMainLooper()).idle()

        popup.findViewById<View>(R.id.room_race_red_score_minus).performClick()
        // One minus click takes red from 1 to 0. At 0 the minus button must be disabled, which is
        // how the floor of 0 shows.
        assertFalse(popup.findViewById<View>(R.id.room_race_red_score_minus).isEnabled)
        popup.findViewById<View>(R.id.room_race_blue_score_plus).performClick()
        popup.findViewById<View>(R.id.room_race_blue_score_plus).performClick()

        assertEquals("0", popup.findViewById<TextView>(R.id.text1).text.toString())
        assertEquals("2", popup.findViewById<TextView>(R.id.text3).text.toString())
        // getScore must agree with the two text views: red from text1, blue from text3, as a pair.
        assertEquals(Pair(0, 2), popup.getScore())
    }
}
