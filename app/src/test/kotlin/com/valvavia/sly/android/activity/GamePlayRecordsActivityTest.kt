package com.valvavia.sly.android.activity

import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.GamePlayRecordsAdapter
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

/** S5.22: the play records, a page at a time until all are shown. */
@RunWith(RobolectricTestRunner::class)
class GamePlayRecordsActivityTest {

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
    fun recordsLoadPageByPage() {
        val screen = Robolectric.buildActivity(GamePlayRecordsActivity::class.java).setup().get()
        val adapter = screen.findViewById<RecyclerView>(R.id.recycler_view).adapter as GamePlayRecordsAdapter

        assertTrue(idleUntil { adapter.data.size >= GamePlayRecordsActivity.PAGE_SIZE })
        assertEquals("100000", adapter.data[0].consume_no)
        assertTrue(adapter.data[0].is_free)
        assertEquals(listOf(1, 3), adapter.data[1].cost!!.map { it.type })

        adapter.loadMoreModule.loadMoreToLoading()
        assertTrue(idleUntil { adapter.data.size == 25 })
        assertEquals("Game 25", adapter.data[24].game_name)
    }
}
