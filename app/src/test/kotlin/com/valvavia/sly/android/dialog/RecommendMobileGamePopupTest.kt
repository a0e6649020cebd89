/*
 * Exercises RecommendMobileGamePopup with a ScenePushBean whose `pushConfig` lists games 501, 502
 * and 503, served by GamesBackend. Helpers shared with the home-fragment tests allow downloads,
 * mark one package as installed, lay out the grid and find the popup currently shown. The test
 * then walks the three rows in turn. The installed game's button opens a confirm popup whose OK
 * starts that package. The uninstalled game's button starts a download. The third row's picture
 * starts the detail screen with the game id and closes this popup.
 */
package com.valvavia.sly.android.dialog

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.lxj.xpopup.XPopup
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.MobileGameDetailActivity
import com.valvavia.sly.android.bean.ScenePushBean
import com.valvavia.sly.android.fragment.home.allowGameDownloads
import com.valvavia.sly.android.fragment.home.gameDownload
import com.valvavia.sly.android.fragment.home.installGame
import com.valvavia.sly.android.fragment.home.laidOut
import com.valvavia.sly.android.fragment.home.shownPopup
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The mobile games a scene push recommends: an installed one is launched after asking, a
 * tap on another starts its download (Aria), and the picture opens the game's page.
 */
@RunWith(RobolectricTestRunner::class)
class RecommendMobileGamePopupTest {

    private val backend = GamesBackend()
    private val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
    /**
     * This is a getter, so each read wraps the current application in its shadow, which records
     * the activities started.
     */
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun stop() {
        controller.pause().stop().destroy()
        backend.stop()
    }

    @Test
    fun recommendedGamesLaunchDownloadAndOpen() {
        allowGameDownloads()
        installGame("com.sly.mobile.game502")
        val screen = controller.setup().get()
        val popup = RecommendMobileGamePopup(screen, ScenePushBean(id = 5, pushConfig = "{\"gameIds\":\"501,502,503\"}"))
        var canShow = false
        // The popup reports through this callback whether it may be shown; the test expects true
        // once the list has loaded.
        popup.canShowPopupCallback = { canShow = it }
        // The list request is sent before `show()`, and its answer fills the grid.
        popup.requestGameList()
        XPopup.Builder(screen).asCustom(popup).show()
        val grid = popup.findViewById<RecyclerView>(R.id.recycler_view)
        // The grid holds one row per id in `pushConfig`, so three children are awaited.
        assertTrue(idleUntil { grid.laidOut().childCount == 3 })
        assertTrue(canShow)
        assertEquals("热门推荐", popup.findViewById<TextView>(R.id.tv_title).text)

        grid.getChildAt(1).findViewById<View>(R.id.load_status_btn).performClick()
        // The installed game's button brings up a second popup on top. The wait ends once the
        // shown popup is no longer this one.
        assertTrue(idleUntil { shownPopup(screen) != popup })
        shownPopup(screen)!!.findViewById<View>(R.id.btn_ok).performClick()
        // `nextStartedActivity` removes and returns the oldest recorded start, so each check
        // consumes exactly one launch.
        assertEquals("com.sly.mobile.game502", app.nextStartedActivity.component?.packageName)

        grid.getChildAt(0).findViewById<View>(R.id.load_status_btn).performClick()
        // Row 0's game is not installed, so its button starts a download; the wait polls for a
        // download entry under its package name.
        assertTrue(idleUntil { gameDownload("com.sly.mobile.game501") != null })
        grid.getChildAt(2).findViewById<View>(R.id.item_img).performClick()
        assertEquals(503L, app.nextStartedActivity.getLongExtra(MobileGameDetailActivity.EXTRA_GAME_ID, 0))
        assertFalse(popup.isShow)
    }
}
