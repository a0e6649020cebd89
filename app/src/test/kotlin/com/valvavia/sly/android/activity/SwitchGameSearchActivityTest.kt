/*
 * Drives SwitchGameSearchActivity in start mode 2 against a GamesBackend created before each test
 * and stopped after it. Setting the keyword text triggers a search. idleUntil polls until the
 * adapter holds the first page, then loading more appends a second page. Clicking item 1 sets
 * RESULT_OK and finishes the screen, and the chosen bean is left in CacheMemoryStaticUtils under
 * "SWITCH_GAME_SEARCH_ITEM".
 */
package com.valvavia.sly.android.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.SearchGameAdapter
import com.valvavia.sly.android.bean.GameLibraryBean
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
import org.robolectric.Shadows.shadowOf

/** Typing a keyword searches the games by name or tag page by page; tapping one hands it back to the caller. */
@RunWith(RobolectricTestRunner::class)
class SwitchGameSearchActivityTest {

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
    fun aFoundGameIsHandedBack() {
        val intent = Intent(RuntimeEnvironment.getApplication(), SwitchGameSearchActivity::class.java)
            .putExtra(SwitchGameSearchActivity.EXTRA_START_MODE, 2)
        val screen = Robolectric.buildActivity(SwitchGameSearchActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.recycler_view)

        screen.findViewById<EditText>(R.id.et_search).setText("动作")
        // The adapter may be absent or of another type until results arrive; the safe cast with a
        // default of 0 keeps the poll going instead of throwing.
        assertTrue(idleUntil { ((list.adapter as? SearchGameAdapter)?.data?.size ?: 0) >= 10 })
        val adapter = list.adapter as SearchGameAdapter
        assertEquals("星海远征", adapter.data[0].name)
        assertEquals(View.VISIBLE, list.visibility)

        // loadMoreToLoading fires the adapter's load-more path as scrolling to the end would;
        // growing to 20 shows that the second page is appended, not swapped in.
        adapter.loadMoreModule.loadMoreToLoading()
        assertTrue(idleUntil { adapter.data.size >= 20 })

        // Position 1 is the second result; the chosen game comes back through the static memory
        // cache rather than result extras.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(screen), 1)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
        assertEquals("龙脊山传说", CacheMemoryStaticUtils.get<GameLibraryBean.DataBean>("SWITCH_GAME_SEARCH_ITEM")!!.name)
    }
}
