package com.valvavia.sly.android.activity

import android.app.Activity
import android.os.Looper
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.NewGameReserveBean
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.fragment.HomeScreenSupport
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The game lists the home sections open, against the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
class IndexListsTest {

    private val backend = BackendServer(0)
    private lateinit var host: Activity

    @Before
    fun start() {
        backend.start()
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
        host = Robolectric.buildActivity(HomeScreenSupport.HomeHost::class.java).setup().get()
    }

    @After
    fun stop() {
        backend.stop()
    }

    /** Starts the screen the host's last start asked for, and lets its first requests answer. */
    private fun opened(): Activity {
        val intent = shadowOf(host).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        val screen = Robolectric.buildActivity(cls, intent).setup().get()
        settle()
        return screen
    }

    private fun settle() {
        repeat(20) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    private fun list(screen: Activity, id: Int) = screen.findViewById<RecyclerView>(id).adapter as BaseQuickAdapter<*, *>

    /** Taps a game of the list; the game's detail page opens. */
    private fun openedGame(screen: Activity, games: BaseQuickAdapter<*, *>): Long {
        games.getOnItemClickListener()!!.onItemClick(games, screen.window.decorView, 0)
        return shadowOf(screen).nextStartedActivity.getLongExtra("game_id", 0)
    }

    private fun ids(games: BaseQuickAdapter<*, *>) = games.data.map { (it as SectionGameBean.Game).id }

    /** The first page of a section's list (20 games) as IndexHotGameActivity shows it. */
    private fun hotList(sectionKey: String): List<Long> {
        IndexHotGameActivity.start(host, sectionKey, sectionKey)
        return ids(list(opened(), R.id.recycler_view))
    }

    // One home section's games (its own, not another section's), a page of 20, a tap opens a game.
    @Test
    fun aSectionListsItsGames() {
        val newGames = hotList("XW_home_new")
        IndexHotGameActivity.start(host, "XW_home_hot", "热门游戏")
        val screen = opened()
        val games = list(screen, R.id.recycler_view)
        assertEquals(20, games.data.size)
        assertNotEquals(newGames, ids(games))
        assertEquals(ids(games)[0], openedGame(screen, games))
    }

    // A "3A recommend" section as a grid of its own games.
    @Test
    fun aThreeASectionShowsAGrid() {
        val hotGames = hotList("XW_home_hot")
        IndexThreeARecommendActivity.start(host, "XW_home_3a", "3A大作")
        val screen = opened()
        val games = list(screen, R.id.recycler_view)
        assertEquals(20, games.data.size)
        assertNotEquals(hotGames, ids(games))
        assertEquals(ids(games)[0], openedGame(screen, games))
    }

    // Upcoming games grouped by date (two a day on this server).
    @Test
    fun upcomingGamesAreGroupedByDate() {
        IndexNewGameReserveActivity.start(host)
        val screen = opened()
        val groups = list(screen, R.id.recycler_view).data.map { it as NewGameReserveBean }
        assertEquals(10, groups.size)
        assertEquals("2030-01-01", groups[0].reserveHeadTime)
        assertEquals(listOf(3001L, 3002L), groups[0].rows!!.map { it.id })
    }

    // Searching the games of one operation column by tag, a page of 20; a word no game has finds none.
    @Test
    fun anOperationColumnIsSearched() {
        IndexOperationSearchActivity.start(host, "3")
        val screen = opened()
        screen.findViewById<EditText>(R.id.search_operation).setText("动作")
        settle()
        val games = list(screen, R.id.search_recycler_view)
        assertEquals(20, games.data.size)
        assertEquals(1000L, openedGame(screen, games))
        screen.findViewById<EditText>(R.id.search_operation).setText("无此游戏")
        settle()
        assertEquals(0, list(screen, R.id.search_recycler_view).data.size)
    }
}
