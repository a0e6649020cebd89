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

/** S3.22: a section's recommended rooms are listed 20 a page, the next page comes on load-more. */
@RunWith(RobolectricTestRunner::class)
class OweRecommendRoomActivityTest {

    private lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = BackendServer(0)
        backend.start()
        SharedPreferenceUtil.baseUrl = backend.getBaseUrl()
    }

    @After
    fun stopBackend() {
        backend.stop()
    }

    private fun awaitRows(list: RecyclerView, count: Int) {
        val deadline = System.currentTimeMillis() + 10_000
        while (((list.adapter as? RoomRelayListAdapter)?.data?.size ?: 0) < count && System.currentTimeMillis() < deadline) {
            Thread.sleep(10)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    @Test
    fun listsTheSectionsRoomsPageByPage() {
        val intent = android.content.Intent().putExtra(OweRecommendRoomActivity.titleKey, "热门接力")
            .putExtra(OweRecommendRoomActivity.sectionKey, "hot")
        val activity = Robolectric.buildActivity(OweRecommendRoomActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recycler_view)

        awaitRows(list, 20)
        val adapter = list.adapter as RoomRelayListAdapter
        assertEquals(20, adapter.data.size)
        assertEquals("hot-1", adapter.data[0].ddRid)

        adapter.loadMoreModule.loadMoreToLoading()
        awaitRows(list, 40)
        assertEquals(40, adapter.data.size)
        assertEquals("hot-21", adapter.data[20].ddRid)
    }
}
