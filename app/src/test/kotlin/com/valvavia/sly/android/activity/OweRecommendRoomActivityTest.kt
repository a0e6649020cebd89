/*
 * Drives OweRecommendRoomActivity against a local BackendServer that each test starts and stops.
 * The activity gets a title and a section name through its intent extras and loads that section's
 * rooms from the server. Its RoomRelayListAdapter is then polled until the rows arrive. The test
 * checks the row order and game names, and that an item click starts the room screen with that
 * row's ddRid. The token is cleared after each test so one sign-in does not carry into the next.
 */
package com.valvavia.sly.android.activity

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import backend.BackendServer
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.room.RoomRelayListAdapter
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A section's rooms (the open rooms of the games it names) are listed 20 a page; a tap enters one. */
@RunWith(RobolectricTestRunner::class)
class OweRecommendRoomActivityTest {

    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer(0)
        backend.start()
        // The base URL is set before any activity is built, so its first request already goes to
        // this server.
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
    }

    @After
    fun stopBackend() {
        backend.stop()
        SharedPreferenceUtil.token = ""
    }

    /**
     * Polls against a real-time 10 s deadline, idling the main looper between checks so the
     * callbacks posted to it run. A missing adapter counts as zero rows. On timeout it returns
     * without failing, and the assertions that follow report the short list.
     */
    private fun awaitRows(list: RecyclerView, count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (((list.adapter as? RoomRelayListAdapter)?.data?.size ?: 0) < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun listsTheSectionsRoomsAndEntersOne() {
        SharedPreferenceUtil.token = backend.signIn("13800004000")
        val intent = android.content.Intent().putExtra(OweRecommendRoomActivity.titleKey, "动作接力")
            .putExtra(OweRecommendRoomActivity.sectionKey, "动作")
        val activity = Robolectric.buildActivity(OweRecommendRoomActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)

        // The server's rooms of action games: the racing one is not in the section.
        awaitRows(list, 3)
        val adapter = list.adapter as RoomRelayListAdapter
        assertEquals(listOf("8001", "8003", "8004"), adapter.data.map { it.ddRid })
        assertEquals(listOf("星海远征", "机甲风暴", "街头格斗王"), adapter.data.map { it.gameName })

        // Position 1 is the second row, room 8003, so the started intent must carry that ddRid.
        adapter.getOnItemClickListener()!!.onItemClick(adapter, list, 1)
        assertEquals("8003", shadowOf(activity).nextStartedActivity.getStringExtra("ddRid"))
    }
}
