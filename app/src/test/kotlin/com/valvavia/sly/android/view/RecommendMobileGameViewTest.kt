/*
 * Runs RecommendMobileGameView against a GamesBackend inside an AppCompatActivity and checks a
 * grid of two games, ids 411 and 412 from a PushConfig. Game 412 is installed beforehand, so its
 * button is expected to read open. A click on game 411's button is expected to create a download
 * entry for its package, carrying the game's name. Taps on a picture and on the area button are
 * checked through the intents the application shadow records. The activity controller and the
 * backend are torn down after each test.
 */
package com.valvavia.sly.android.view

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.activity.MobileGameDetailActivity
import com.valvavia.sly.android.bean.PushConfig
import com.valvavia.sly.android.fragment.home.allowGameDownloads
import com.valvavia.sly.android.fragment.home.gameDownload
import com.valvavia.sly.android.fragment.home.installGame
import com.valvavia.sly.android.fragment.home.laidOut
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The recommended mobile games grid: an installed game offers to open, a tap downloads the
 * other one (the package goes to Aria with the game's info), the picture opens the game's page
 * and the button the mobile-game area.
 */
@RunWith(RobolectricTestRunner::class)
class RecommendMobileGameViewTest {

    /**
     * Created per test instance and stopped in stop(), so each test gets its own backend.
     */
    private val backend = GamesBackend()
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
    /**
     * A getter, so every read wraps the current application in a fresh shadow lookup.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun stop() {
        // The activity is walked down its lifecycle before the backend stops.
        controller.pause().stop().destroy()
        backend.stop()
    }

    @Test
    fun gamesDownloadInstallAndOpen() {
        // Downloads are allowed, and package game412 is registered as installed, before the screen
        // is set up.
        allowGameDownloads()
        installGame("com.sly.mobile.game412")
        val screen = controller.setup().get()
        val view = RecommendMobileGameView(screen).also { screen.setContentView(it) }
        var canShow = false
        view.canShowPopupCallback = { canShow = it }
        // The ids come as a comma-separated string. Child 0 is expected to be 411 and child 1 to
        // be 412, in that order.
        view.requestRecommend(PushConfig(gameIds = "411,412"))
        val grid = view.findViewById<RecyclerView>(R.id.recycler_view)
        // laidOut() lays the grid out before childCount is read; idleUntil repeats until two
        // children are bound or gives up.
        assertTrue(idleUntil { grid.laidOut().childCount == 2 })
        assertTrue(canShow)
        assertEquals("打开", grid.getChildAt(1).findViewById<TextView>(R.id.tv_status).text)

        grid.getChildAt(0).findViewById<View>(R.id.load_status_btn).performClick()
        // gameDownload returns null until an entry exists for the package, so the test idles until
        // the click's download has been recorded.
        assertTrue(idleUntil { gameDownload("com.sly.mobile.game411") != null })
        assertEquals("手游 411", gameDownload("com.sly.mobile.game411")?.gameName)
        grid.laidOut().getChildAt(1).findViewById<View>(R.id.item_img).performClick()
        // The id is read as a long with a default of 0, so a missing extra shows as 0 and fails
        // the check against 412.
        assertEquals(412L, app.nextStartedActivity.getLongExtra(MobileGameDetailActivity.EXTRA_GAME_ID, 0))
        view.findViewById<View>(R.id.mobile_area_button).performClick()
        val area = app.nextStartedActivity
        assertEquals(MainActivity::class.java.name, area.component?.className)
        // The area intent must carry is_open_mobile_game set to true; a missing flag reads as the
        // default false.
        assertTrue(area.getBooleanExtra("is_open_mobile_game", false))
    }
}
