package com.valvavia.sly.android.dialog

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.room.RoomRecommendListAdapter
import com.valvavia.sly.android.bean.ScenePushBean
import com.valvavia.sly.android.games.GamesBackend
import com.valvavia.sly.android.games.idleUntil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** S3.27: the rooms recommended for a game as its push config asks; closing keeps the show time. */
@RunWith(RobolectricTestRunner::class)
class RecommendRoomPopupTest {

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
    fun recommendedRoomsAreListed() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val push = ScenePushBean(id = 11, pushConfig = "{\"roomRec\":2}")
        val popup = RecommendRoomPopup(screen, push, 6L)
        popup.showPopup()
        val list = popup.findViewById<RecyclerView>(R.id.recycler_view)

        assertTrue(idleUntil { (list.adapter as? RoomRecommendListAdapter)?.data?.size == 2 })
        assertEquals(listOf("601", "602"), (list.adapter as RoomRecommendListAdapter).data.map { it.ddRid })

        popup.findViewById<View>(R.id.item_close).performClick()
        assertTrue(idleUntil { SharedPreferenceUtil.getShowAdImageTime(11) > 0 })
    }
}
