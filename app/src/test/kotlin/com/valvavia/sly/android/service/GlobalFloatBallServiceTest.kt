/*
 * Checks the float-ball service against a local games backend. Two triggers are tested: starting a
 * queued game, and refreshing the ball manager while the account is in a room. Either one makes
 * the app start GlobalFloatBallService, and the test then builds and creates that service itself
 * from the captured intent. Once created, the service shows the game or room ball through views in
 * the top activity's layout. Taps and close buttons on those views start screens or end the game
 * or room. idleUntil pumps the main looper until its condition holds, and each test destroys the
 * service and restores the overlay flag or stored user it changed.
 */
package com.valvavia.sly.android.service

import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.activity.RecentPlayGameActivity
import com.valvavia.sly.android.activity.room.PartyRoomActivity
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import com.valvavia.sly.android.view.FloatBallHelper
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSettings
import java.time.Duration

/**
 * While a cloud game waits in the queue, the screen on top shows the game ball with
 * the place; a tap opens the game's page, its close ends the game. With the overlay permission the
 * app-wide ball takes over.
 */
@RunWith(RobolectricTestRunner::class)
class GlobalFloatBallServiceTest {

    /**
     * A new backend is made for each test and stopped in tearDown.
     */
    private lateinit var backend: GamesBackend

    @Before
    fun setUp() {
        backend = GamesBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    /** A tap on the ball's panel, as the finger gives it. */
    private fun tap(panel: View) {
        // Down and up come at the same time and point, with no movement or delay between them, so
        // the panel receives a plain tap.
        val now = SystemClock.uptimeMillis()
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5f, 1f, 0))
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5f, 1f, 0))
    }

    @Test
    fun theGameBallFollowsTheQueuedGame() {
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(RecentPlayGameActivity::class.java).setup().get()
        // game 1 queues behind one player
        GameManager.getInstance().startGame(1)
        var started: Intent? = null
        // The shadow application only records the start request. The loop takes the next
        // started-service intent and keeps it.
        assertTrue(idleUntil { shadowOf(app).nextStartedService?.also { started = it } != null })
        assertEquals(GlobalFloatBallService::class.java.name, started!!.component!!.className)

        // Creating the service from the recorded intent is what actually runs it; no ball appears
        // until this happens.
        val service = Robolectric.buildService(GlobalFloatBallService::class.java, started).create()
        try {
            // The hint text must show queue place 1, matching the backend's one player ahead.
            assertTrue(idleUntil { screen.findViewById<TextView>(R.id.tv_hint)?.text?.toString() == "排 1 位" })
            val ball = screen.getFloatBallView()!!
            assertTrue(ball.isAnyLayoutVisible())

            // The tap goes to the parent of the game float layout, the view the test expects to
            // handle touches for the panel.
            val panel = screen.findViewById<View>(R.id.rl_game_float).parent as View
            tap(panel)
            val page = shadowOf(screen).nextStartedActivity
            assertEquals(GameDetailActivity::class.java.name, page.component!!.className)
            assertEquals(1L, page.getLongExtra(GameDetailActivity.EXTRA_GAME_ID, 0))

            screen.findViewById<View>(R.id.iv_game_close).performClick()
            assertTrue(idleUntil { screen.findViewById<View>(R.id.rl_game_float).visibility == View.GONE })

            // Granting the overlay permission mid-test hands over to the app-wide FloatBallHelper
            // window, and the in-screen panel must then be hidden.
            ShadowSettings.setCanDrawOverlays(true)
            assertTrue(idleUntil { FloatBallHelper.getInstance(app).isShowing() && panel.visibility == View.GONE })
        } finally {
            service.destroy()
            ShadowSettings.setCanDrawOverlays(false)
        }
    }

    // The room the account is in shows as the room ball: a tap goes back to the room (the home screen
    // below, brought to the front, enters it), its close leaves the room.
    @Test
    fun theRoomBallFollowsTheAccountsRoom() {
        val app = RuntimeEnvironment.getApplication()
        // openRoom places this token's account in a room on the server. The returned id is
        // compared later with the "ddRid" extra.
        val room = backend.server.openRoom(SharedPreferenceUtil.token)
        val home = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Waits until the home screen has stored the user, then sends it to the background so the
        // recent-play screen is on top.
        assertTrue(idleUntil { SharedPreferenceUtil.user.isNotEmpty() })
        home.pause().stop()
        val screen = Robolectric.buildActivity(RecentPlayGameActivity::class.java).setup().get()
        val balls = GameFloatBallManager.getInstance()
        balls.refresh()
        var started: Intent? = null
        // Other services may be started as well, so only an intent for GlobalFloatBallService is
        // kept.
        assertTrue(idleUntil { shadowOf(app).nextStartedService?.takeIf { it.component?.className == GlobalFloatBallService::class.java.name }?.also { started = it } != null })

        val service = Robolectric.buildService(GlobalFloatBallService::class.java, started).create()
        try {
            assertTrue(idleUntil { screen.findViewById<View>(R.id.rl_room_float)?.visibility == View.VISIBLE })
            val panel = screen.findViewById<View>(R.id.rl_room_float).parent as View
            tap(panel)
            val back = shadowOf(screen).nextStartedActivity
            assertEquals(MainActivity::class.java.name, back.component!!.className)
            // Hands the tap's intent to the stopped home activity, as when it is brought to the
            // front. The one-second idle lets delayed work run before the room screen is looked
            // for.
            home.newIntent(back).restart().resume()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            var entered: Intent? = null
            assertTrue(idleUntil { shadowOf(home.get()).nextStartedActivity?.takeIf { it.component?.className == PartyRoomActivity::class.java.name }?.also { entered = it } != null })
            assertEquals(room, entered!!.getStringExtra("ddRid"))

            // the ball follows to the screen on top, where its close leaves the room
            val top = home.get()
            assertTrue(idleUntil { top.findViewById<View>(R.id.rl_room_float)?.visibility == View.VISIBLE })
            top.findViewById<View>(R.id.iv_room_close).performClick()
            assertTrue(idleUntil { top.findViewById<View>(R.id.rl_room_float).visibility == View.GONE })
            // the server no longer has the account in the room: its next answer has no room
            var asked = balls.getGameFloatBean()
            balls.refresh()
            assertTrue(idleUntil {
                val bean = balls.getGameFloatBean()
                if (bean !== asked && bean?.onlineRoom != null) {
                    asked = bean
                    balls.refresh()
                }
                bean !== asked && bean?.onlineRoom == null
            })
        } finally {
            service.destroy()
            home.pause().stop().destroy()
            // Clears the user that the home screen stored.
            SharedPreferenceUtil.user = ""
        }
    }
}
