/*
 * Shows RecommendRoomPopup on a RecentPlayGameActivity for game 1002, with a push whose config
 * asks for `roomRec` 2, against GamesBackend. It waits for the recommended rooms and clicks the
 * first one through the adapter's listener. It then builds PartyRoomActivity from the intent the
 * screen started, so the entered room actually loads. Finally it checks that the show time for
 * push id 11 was stored in SharedPreferenceUtil.
 */
package com.valvavia.sly.android.dialog

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.RecentPlayGameActivity
import com.valvavia.sly.android.activity.room.PartyRoomActivity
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
import org.robolectric.Shadows.shadowOf

/** The rooms recommended for a game as its push config asks (those of the game open); a tapped one is entered and the show time kept. */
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
        val screen = Robolectric.buildActivity(RecentPlayGameActivity::class.java).setup().get()
        // Push id 11 is the key that `getShowAdImageTime` reads back at the end.
        val push = ScenePushBean(id = 11, pushConfig = "{\"roomRec\":2}")
        val popup = RecommendRoomPopup(screen, push, 1002L)
        popup.showPopup()
        val list = popup.findViewById<RecyclerView>(R.id.recycler_view)

        // The one room open of the game: the server's racing room.
        assertTrue(idleUntil { (list.adapter as? RoomRecommendListAdapter)?.data?.isNotEmpty() == true })
        // `ddRid` is the room id compared; only room 8002 is expected.
        assertEquals(listOf("8002"), (list.adapter as RoomRecommendListAdapter).data.map { it.ddRid })

        val adapter = list.adapter as RoomRecommendListAdapter
        adapter.getOnItemClickListener()!!.onItemClick(adapter, View(screen), 0)
        // The screen's shadow yields the intent the click started. Passing that intent to
        // `buildActivity` opens the room screen with its extras.
        val room = Robolectric.buildActivity(PartyRoomActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The game name fills in only after the room's data arrives, so the check waits for
        // non-empty text first.
        assertTrue(idleUntil { room.findViewById<TextView>(R.id.game_name).text.isNotEmpty() })
        assertEquals("极速狂飙车队", room.findViewById<TextView>(R.id.game_name).text.toString())
        // The show time is stored asynchronously, so the check waits for a value above 0.
        assertTrue(idleUntil { SharedPreferenceUtil.getShowAdImageTime(11) > 0 })
    }
}
