package com.valvavia.sly.android.fragment.home

import android.graphics.Typeface
import android.widget.TextView
import base.BaseView
import com.arialyy.aria.core.Aria
import com.google.android.material.tabs.TabLayout
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.MineGameInstallActivity
import com.valvavia.sly.android.activity.MobileGameDetailActivity
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.http.HttpUtilV2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MobileGameAreaTest {

    private val zone = MobileZoneSupport()
    private val app get() = shadowOf(RuntimeEnvironment.getApplication())

    @After
    fun close() {
        zone.close()
    }

    // The hot games list spaced by the zone's unit; the other rank tab turns bold and loads its games.
    @Test
    fun rankTabsLoadTheirGamesInASpacedList() {
        val fragment = zone.open()
        assertEquals(listOf("热门手游 1", "热门手游 2", "热门手游 3", "热门手游 4"), zone.names(R.id.mobile_game_list))
        val list = zone.list(R.id.mobile_game_list)
        assertEquals(12 * fragment.itemSpacing, list.layoutManager!!.getTopDecorationHeight(list.getChildAt(1)))

        val tabs = fragment.requireView().findViewById<TabLayout>(R.id.mobile_game_tabs)
        tabs.getTabAt(1)!!.view.performClick()
        assertTrue(idleUntil { zone.names(R.id.mobile_game_list).first() == "新品手游 1" })
        assertEquals(Typeface.DEFAULT_BOLD, (tabs.getTabAt(1)!!.view.getChildAt(1) as TextView).typeface)
    }

    @Test
    fun mineInstallsOpensTheInstalledGames() {
        zone.open().requireView().findViewById<TextView>(R.id.mine_game_install).performClick()
        assertEquals(MineGameInstallActivity::class.java.name, app.nextStartedActivity.component?.className)
    }

    @Test
    fun aGameNotInstalledOffersItsDownload() {
        zone.open()
        zone.row(R.id.mobile_game_list, 0).findViewById<TextView>(R.id.mobile_game_btn).performClick()
        assertTrue(idleUntil { zone.popup() != null })
        assertTrue(zone.popup()!!.findViewById<TextView>(R.id.popup_content).text.contains("是否下载[热门手游 1]"))
    }

    // An installed game is launched from the confirm dialog and its info fetched for the
    // screen, which counts it as played: it then shows among the recent plays (first one 12 units in,
    // no cloud game played beside it), whose tap opens its mobile-game page under the zone's name.
    @Test
    fun anInstalledGameLaunchesAndThenOpensFromRecentPlays() {
        installGame("com.sly.mobile.game302")
        val fragment = zone.open()
        var started = false
        HttpUtilV2.startGame(object : BaseView {
            override fun end(requestCode: Int) {
                started = true
            }
        }, 2019)
        assertTrue(idleUntil { started })
        zone.row(R.id.mobile_game_list, 1).findViewById<TextView>(R.id.mobile_game_btn).performClick()
        assertTrue(idleUntil { zone.popup() != null })
        zone.popup()!!.findViewById<TextView>(R.id.btn_ok).performClick()
        assertEquals("com.sly.mobile.game302", app.nextStartedActivity.component?.packageName)

        // the info is fetched in the background: the zone reloads until the game shows
        assertTrue(idleUntil { zone.names(R.id.recent_play_list).isNotEmpty().also { if (!it) fragment.refresh() } })
        val recent = zone.list(R.id.recent_play_list)
        assertEquals(12 * fragment.itemSpacing, recent.layoutManager!!.getLeftDecorationWidth(recent.getChildAt(0)))
        assertEquals(listOf("热门手游 2"), zone.names(R.id.recent_play_list))
        zone.row(R.id.recent_play_list, 0).performClick()
        val opened = app.nextStartedActivity
        assertEquals(MobileGameDetailActivity::class.java.name, opened.component?.className)
        val page = Robolectric.buildActivity(MobileGameDetailActivity::class.java, opened).setup().get()
        assertTrue(idleUntil { page.findViewById<TextView>(R.id.game_name).text.toString() == "热门手游 2" })
    }

    // The confirmed download goes to Aria with the game's info; Aria reports its end to the zone
    // through the proxy, and the zone hands the package to the installer.
    @Test
    fun aConfirmedDownloadEndsAtTheInstaller() {
        allowGameDownloads()
        zone.open()
        zone.row(R.id.mobile_game_list, 2).findViewById<TextView>(R.id.mobile_game_btn).performClick()
        assertTrue(idleUntil { zone.popup() != null })
        zone.popup()!!.findViewById<TextView>(R.id.btn_ok).performClick()
        assertTrue(idleUntil { gameDownload("com.sly.mobile.game303") != null })
        assertEquals("热门手游 3", gameDownload("com.sly.mobile.game303")?.gameName)

        assertTrue(idleUntil { app.peekNextStartedActivity()?.type == "application/vnd.android.package-archive" })
        val task = Aria.download(RuntimeEnvironment.getApplication()).taskList!!.first { it.isComplete }
        assertEquals("sly mobile game package", File(task.filePath).readText())
    }
}
