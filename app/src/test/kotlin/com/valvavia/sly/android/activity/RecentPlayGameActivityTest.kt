/*
 * Each test starts a local games backend and stops it afterwards. Games are started through
 * HttpUtilV2 with a BaseView whose end callback counts answers, and the test waits for each answer
 * before the next start, which fixes the play order. The played list screen is then opened and its
 * adapter is checked for order, names and logo. The tests also cover clearing through the confirm
 * listener, and paging, where a short page stops further loads.
 */
package com.valvavia.sly.android.activity

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import base.BaseView
import com.chad.library.adapter.base.loadmore.LoadMoreStatus
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.RecentPlayAdapter
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.http.HttpUtilV2
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The games played lately, latest first, named as the catalog and the zone name them; clearing them empties the page. */
@RunWith(RobolectricTestRunner::class)
class RecentPlayGameActivityTest {

    private lateinit var backend: GamesBackend

    // Counts the answers to the game starts that make up the played list.
    private var answers = 0
    /**
     * player overrides only end, so every answer that reaches end raises the counter whatever its
     * outcome.
     */
    private val player = object : BaseView {
        override fun end(requestCode: Int) {
            answers++
        }
    }

    @Before
    fun setUp() {
        backend = GamesBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun playedGamesAreListedAndCleared() {
        HttpUtilV2.startGame(player, 4)
        // Waiting for each answer before the next start keeps the order 4, 1002, 302, which the
        // list shows reversed.
        assertTrue(idleUntil { answers == 1 })
        HttpUtilV2.startGame(player, 1002)
        assertTrue(idleUntil { answers == 2 })
        HttpUtilV2.startGame(player, 302)
        assertTrue(idleUntil { answers == 3 })

        val screen = Robolectric.buildActivity(RecentPlayGameActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_recent_play)
        assertTrue(idleUntil { (list.adapter as? RecentPlayAdapter)?.data?.size == 3 })
        val played = (list.adapter as RecentPlayAdapter).data
        assertEquals(listOf(302L, 1002L, 4L), played.map { it.id })
        // Names are checked in the same newest-first order as the ids, so a mismatch in either
        // list fails.
        assertEquals(listOf("热门手游 2", "极速狂飙", "游戏4"), played.map { it.name })
        assertTrue(played[2].logo!!.endsWith("/static/game/4/logo.png"))

        // A bare View carrying the btn_ok id is passed straight to the listener, so no dialog has
        // to be shown or found.
        val confirm = View(screen).apply { id = R.id.btn_ok }
        RecentPlayGameClearConfirmListener(screen).onViewClick(confirm)
        assertTrue(idleUntil { (list.adapter as RecentPlayAdapter).data.isEmpty() })
    }

    // More games than a page (60): the second page comes back short and paging ends there.
    @Test
    fun aShortSecondPageEndsPaging() {
        (1L..65L).forEach { HttpUtilV2.startGame(player, it) }
        // All 65 starts must be answered before the screen opens, or the first load could see
        // fewer games.
        assertTrue(idleUntil { answers == 65 })

        val screen = Robolectric.buildActivity(RecentPlayGameActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rv_recent_play)
        assertTrue(idleUntil { (list.adapter as? RecentPlayAdapter)?.data?.size == 60 })
        val adapter = list.adapter as RecentPlayAdapter
        // Forces the second page load; it returns 65 − 60 = 5 games, fewer than a page, so the
        // module ends paging.
        adapter.loadMoreModule.loadMoreToLoading()
        assertTrue(idleUntil { adapter.data.size == 65 })
        assertEquals(LoadMoreStatus.End, adapter.loadMoreModule.loadMoreStatus)
    }
}
