package com.valvavia.sly.android.dialog

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.GameSignAdapter
import com.valvavia.sly.android.dialog.game.GameSignPopup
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

/** S5.23: the sign-in rewards day by day; the day's reward is claimed and the next one opens. */
@RunWith(RobolectricTestRunner::class)
class GameSignPopupTest {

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
    fun theDaysRewardIsClaimed() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val popup = GameSignPopup(screen, 7, 3)
        popup.showPopup()
        val adapter = popup.findViewById<RecyclerView>(R.id.recycler_view).adapter as GameSignAdapter

        assertTrue(idleUntil { adapter.data.size == 7 })
        assertEquals(listOf(1, 0), adapter.data.take(2).map { it.status })

        val button = TextView(screen).apply { id = R.id.tv_sign_status }
        adapter.getOnItemChildClickListener()!!.onItemChildClick(adapter, button, 0)
        assertTrue(idleUntil { adapter.data[0].status == 2 })
        assertEquals(1, adapter.data[1].status)
    }
}
