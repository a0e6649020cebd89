/*
 * Opens RecommendMoreKeyPopup for game 5 against GamesBackend and checks three steps in turn.
 * First, the first page of shared layouts; second, the switch to another game's layouts after a
 * search; third, the action a row's button hands to the listener. Search results appear in a
 * separate SearchGamePopup attached to the activity's decor view, so the test finds it there
 * rather than inside the first popup. Each step waits on the adapter's data, because every answer
 * comes back asynchronously.
 */
package com.valvavia.sly.android.dialog

import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.RecommendMoreVkAdapter
import com.valvavia.sly.android.bean.ShareVkList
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

/**
 * The shared key layouts of a game; a searched game's layouts replace them; a row's
 * buttons reach the listener with their action.
 */
@RunWith(RobolectricTestRunner::class)
class RecommendMoreKeyPopupTest {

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
    fun layoutsAreListedSwitchedAndActedOn() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val popup = RecommendMoreKeyPopup(screen, 5)
        val actions = mutableListOf<Pair<Int, ShareVkList.Row?>>()
        popup.setOnRecommendMoreVkClickListener(object : RecommendMoreKeyPopup.OnVkClickListener {
            override fun onAction(action: Int, vkInfo: ShareVkList.Row?) {
                actions.add(action to vkInfo)
            }
        })
        popup.showPopup()
        val list = popup.findViewById<RecyclerView>(R.id.recycler_view)
        // At least 20 rows must arrive before the first row's name is checked.
        assertTrue(idleUntil { ((list.adapter as? RecommendMoreVkAdapter)?.data?.size ?: 0) >= 20 })
        assertEquals("Game 5 键位 1", (list.adapter as RecommendMoreVkAdapter).data[0].name)

        // a search offers games; the one picked brings its own layouts
        popup.findViewById<EditText>(R.id.search_et).setText("星海")
        val decor = screen.window.decorView as ViewGroup
        // Typing in the search field is expected to bring up the game search popup on its own. The
        // wait scans the decor view's direct children for it.
        assertTrue(idleUntil { (0 until decor.childCount).any { decor.getChildAt(it) is SearchGamePopup } })
        // `single()` fails the test if no search popup, or more than one, is attached.
        val searchPopup = (0 until decor.childCount).map { decor.getChildAt(it) }.filterIsInstance<SearchGamePopup>().single()
        val games = searchPopup.findViewById<RecyclerView>(R.id.recycler_view).adapter as SearchGameSpinnerAdapter
        // Picks search result 0 through the adapter's listener; the view passed is a new,
        // unattached View.
        games.getOnItemClickListener()!!.onItemClick(games, View(screen), 0)
        // The list has finished switching once its first row is the first layout of the picked
        // game.
        assertTrue(idleUntil { (list.adapter as RecommendMoreVkAdapter).data.firstOrNull()?.name == "Game 1000 键位 1" })

        val adapter = list.adapter as RecommendMoreVkAdapter
        // The child-click listener is handed this view with id `item_btn_02`. On row 0, the test
        // expects that id to produce action 2.
        val button = View(screen).apply { id = R.id.item_btn_02 }
        adapter.getOnItemChildClickListener()!!.onItemChildClick(adapter, button, 0)
        assertEquals(2, actions.single().first)
        assertEquals("Game 1000 键位 1", actions.single().second!!.name)
    }
}
