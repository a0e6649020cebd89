/*
 * Drives GdArchiveFragment for game 42 on the my-archive tab against GamesBackend, which serves
 * two archives with ids 42-1 and 42-2. The test waits for the list to fill and fires the adapter's
 * child click for the use button on the second row. It then checks that the chosen id lands in the
 * memory cache under archive_id_42 and that onSelected ran. Last, it calls
 * HttpUtilV2.fetchArchiveData for the same game from a coroutine and checks that the same two
 * archives come back in order.
 */
package com.valvavia.sly.android.fragment

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.game.LastArchiveBean
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.http.HttpUtilV2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The archive list of a game; choosing one keeps it for the game's start. The archives
 * also come back to a suspended caller.
 */
@RunWith(RobolectricTestRunner::class)
class GdArchiveFragmentTest {

    private lateinit var backend: GamesBackend

    @Before
    fun setUp() {
        // Each test builds a fresh backend, and tearDown stops it so the next test can start its
        // own.
        backend = GamesBackend()
    }

    @After
    fun tearDown() {
        backend.stop()
    }

    @Test
    fun anArchiveIsPickedForTheGameAndLoadsForASuspendedCaller() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val fragment = GdArchiveFragment.createInstance(Bundle().apply {
            putString(GdArchiveFragment.TAB_KEY, GdArchiveFragment.MY_ARCHIVE_TAB)
            putLong(GdArchiveFragment.GAME_ID, 42)
        })
        var selected = false
        fragment.onSelected = { selected = true }
        // commitNow attaches the fragment synchronously, so requireView works on the next line.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()

        val list = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<LastArchiveBean.UserArchive, *>
        // idleUntil returns whether the condition came true, so the assertion fails if the two
        // archives never arrive.
        assertTrue(idleUntil { adapter.data.size == 2 })
        assertEquals("存档 1", adapter.data[0].fileName)

        // The click is fired with a bare TextView carrying R.id.use_tv. Position 1 is the second
        // archive, so its id 42-2 is the value expected in the cache.
        val use = TextView(host).apply { id = R.id.use_tv }
        adapter.getOnItemChildClickListener()!!.onItemChildClick(adapter, use, 1)
        assertEquals("42-2", CacheMemoryStaticUtils.get<String>("archive_id_42"))
        assertTrue(selected)

        var archives: List<LastArchiveBean.UserArchive>? = null
        // Dispatchers.Unconfined runs the coroutine on this thread up to its first suspension.
        // archives is written only when the fetch resumes, which is what idleUntil waits for.
        CoroutineScope(Dispatchers.Unconfined).launch { archives = HttpUtilV2.fetchArchiveData(42) }
        assertTrue(idleUntil { archives != null })
        assertEquals(listOf("42-1", "42-2"), archives!!.map { it.archiveId })
    }
}
