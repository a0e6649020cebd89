package com.valvavia.sly.android.common

import androidx.appcompat.app.AppCompatActivity
import com.valvavia.sly.android.activity.PlayGameActivity
import com.valvavia.sly.android.activity.h5.H5Activity
import com.valvavia.sly.android.bean.GameFloatBean
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Starting a cloud game goes pre-start, start, confirm connect, confirm start and opens the player with the session;
 * a mini game opens its page in the H5 screen.
 */
@RunWith(RobolectricTestRunner::class)
class GameManagerTest {

    private lateinit var backend: GamesBackend

    @Before
    fun setUp() {
        backend = GamesBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun startingAGameOpensThePlayerWithItsSession() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()

        // game 3 has nobody queued before it (3 % 3 == 0)
        GameManager.getInstance().startGame(3)

        var started: android.content.Intent? = null
        assertTrue(idleUntil { shadowOf(screen).nextStartedActivity?.also { started = it } != null })
        assertEquals(PlayGameActivity::class.java.name, started!!.component!!.className)
        assertEquals(3L, started!!.getLongExtra("game_id", 0))
        val session = JSONObject(started!!.getStringExtra("session")!!)
        assertEquals(100003L, session.getLong("id"))
        assertEquals(5, session.getInt("status"))

        GameManager.getInstance().startGame(8, GameManager.MODE_MINI_GAME)
        assertTrue(idleUntil { shadowOf(screen).nextStartedActivity?.also { started = it } != null })
        assertEquals(H5Activity::class.java.name, started!!.component!!.className)
        assertEquals("${backend.server.getBaseUrl()}/h5/game/8", started!!.getStringExtra(H5Activity.GAME_URL))
    }

    // After a restart only the float state knows the game, which waits for the connect
    // confirmation: tapped, it goes on in the same session.
    @Test
    fun aGameWaitingToConnectResumesInItsSessionAfterARestart() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        GameManager.getInstance().stopGame(0) // no session known, as in a new process

        GameManager.getInstance().enterGame(GameFloatBean(onlineGame = GameFloatBean.OnlineGame(gameId = 3, status = 3)))
        var started: android.content.Intent? = null
        assertTrue(idleUntil { shadowOf(screen).nextStartedActivity?.also { started = it } != null })
        assertEquals(100003L, JSONObject(started!!.getStringExtra("session")!!).getLong("id"))
    }
}
