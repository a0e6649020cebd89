package com.valvavia.sly.android.activity

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.GameGuideGroupAdapter
import com.valvavia.sly.android.bean.GameStartTipBean
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** S5.21: a game's guide: its groups of steps, after the start tip the tip rows read. */
@RunWith(RobolectricTestRunner::class)
class GameGuideActivityTest {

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
    fun theGuideShowsItsGroupsWithTheGamesStartTip() {
        val intent = Intent(RuntimeEnvironment.getApplication(), GameGuideActivity::class.java)
            .putExtra(GameGuideActivity.EXTRA_GAME_ID, 7L)
        val screen = Robolectric.buildActivity(GameGuideActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)

        assertTrue(idleUntil { list.adapter is GameGuideGroupAdapter })
        val groups = (list.adapter as GameGuideGroupAdapter).data
        assertEquals(listOf("开始游戏", "基本操作"), groups.map { it.title })
        assertEquals(listOf(257, 258), groups[0].childData!!.map { it.type })
        val tip = CacheMemoryStaticUtils.get<GameStartTipBean>("game_start_tip")
        assertTrue(tip!!.tip!!.startsWith("Game 7"))
    }
}
