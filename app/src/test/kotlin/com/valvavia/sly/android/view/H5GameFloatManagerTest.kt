/*
 * Drives H5GameFloatManager.instance through two activity lifecycles. An H5Activity launched with
 * game id 7 and a URL is expected to register a foreground game. Stopping it after a
 * WebViewActivity has been set up is expected to turn that game into a paused one. The paused game
 * then appears as a floating ball in the next screen's decor view, and the ball's close button is
 * expected to leave the manager with no game at all.
 */
package com.valvavia.sly.android.view

import android.content.Intent
import android.os.Looper
import android.view.View
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.WebViewActivity
import com.valvavia.sly.android.activity.h5.H5Activity
import com.valvavia.sly.android.http.HttpUtil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** An H5 game that leaves the screen is kept as paused, and its ball over the next screen closes it. */
@RunWith(RobolectricTestRunner::class)
class H5GameFloatManagerTest {

    @Test
    fun aPausedH5GameShowsItsBallOverTheNextScreen() {
        val app = RuntimeEnvironment.getApplication()
        // setup() runs create, start, resume and visible, so the game's extras have already been
        // read when hasForegroundGame is asked.
        val game = Robolectric.buildActivity(
            H5Activity::class.java,
            Intent(app, H5Activity::class.java)
                .putExtra(H5Activity.GAME_ID, 7L)
                .putExtra(H5Activity.GAME_URL, HttpUtil.buildUrl("/h5game/7"))
        ).setup()
        assertTrue(H5GameFloatManager.instance.hasForegroundGame(7L))

        val next = Robolectric.buildActivity(WebViewActivity::class.java, Intent(app, WebViewActivity::class.java)).setup()
        // The next screen is built before the game is paused and stopped, as when a new activity
        // covers the game.
        game.pause().stop()
        // Idling runs anything posted to the main thread during pause and stop before the
        // manager's state is read.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(H5GameFloatManager.instance.hasPausedGame(7L))

        val ball = next.get().window.decorView.findViewById<View>(R.id.civ_game)
        assertNotNull(ball)
        // The ball's parent is checked because the ball itself can report VISIBLE while its
        // container is hidden.
        assertEquals(View.VISIBLE, (ball.parent as View).visibility)

        next.get().window.decorView.findViewById<View>(R.id.iv_game_close).performClick()
        // Runs whatever the close click posted to the main looper before the manager is asked
        // whether any game remains.
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(H5GameFloatManager.instance.hasAnyGame())
    }
}
