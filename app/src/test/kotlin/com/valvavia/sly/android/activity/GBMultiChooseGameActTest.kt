/*
 * Searches the game list served by GamesBackend and picks the first two results. It confirms, then
 * expects the activity to finish. The picked games must be stored, in pick order, in
 * CacheMemoryStaticUtils under MULTI_CHOOSE_GAME. The key is removed before each test so that a
 * pick left by an earlier run cannot satisfy the check.
 */
package com.valvavia.sly.android.activity

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valvavia.sly.android.R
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

/** S3: the games picked for the group-black filter are kept for the filter popup. */
@RunWith(RobolectricTestRunner::class)
class GBMultiChooseGameActTest {

    private lateinit var backend: GamesBackend

    @Before
    fun startBackend() {
        backend = GamesBackend()
        CacheMemoryStaticUtils.remove(GBMultiChooseGameAct.MULTI_CHOOSE_GAME)
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    @Test
    fun keepsThePickedGames() {
        val activity = Robolectric.buildActivity(GBMultiChooseGameAct::class.java).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rv_games)
        activity.findViewById<EditText>(R.id.et_search).apply {
            setText("格斗")
            onEditorAction(EditorInfo.IME_ACTION_SEARCH)
        }
        // At least two results are needed to pick two. idleUntil runs the looper until the search
        // answer fills the adapter, and its result is asserted so a timeout fails here.
        assertTrue(idleUntil { (list.adapter?.itemCount ?: 0) > 1 })
        @Suppress("UNCHECKED_CAST")
        val adapter = list.adapter as BaseQuickAdapter<GameLibraryBean.DataBean, *>
        val first = adapter.data[0].id
        val second = adapter.data[1].id

        // Item clicks go straight to the adapter's listener, standing in for taps on row 0 and
        // then row 1.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 0)
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 1)
        activity.findViewById<View>(R.id.btn_confirm).performClick()

        assertTrue(activity.isFinishing)
        val kept = CacheMemoryStaticUtils.get<ArrayList<GameLibraryBean.DataBean>>(GBMultiChooseGameAct.MULTI_CHOOSE_GAME)
        // The comparison checks order as well as content: the first pick comes before the second.
        assertEquals(listOf(first, second), kept.map { it.id })
    }
}
