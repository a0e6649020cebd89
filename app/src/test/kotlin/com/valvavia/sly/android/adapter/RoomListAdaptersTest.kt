/*
 * Two tests share one BaseActivity per test instance. show() attaches a RecyclerView to the
 * content frame and idles the main looper; row() fetches the bound view at an adapter position.
 * The live-record test checks the record number, the duration text and that the detail button
 * reports its position. The party-room test checks room id, seats, game name and the width of the
 * live indicator for two statuses.
 */
package com.valvavia.sly.android.adapter

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SizeUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.adapter.game.PartyRoomListAdapter
import com.valvavia.sly.android.bean.LiveRecordItem
import com.valvavia.sly.android.bean.game.PartyRoomListBean.PartyRoomListRowBean
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The room lists: live records and party rooms, each row as the adapter binds it. */
@RunWith(RobolectricTestRunner::class)
class RoomListAdaptersTest {

    /**
     * Built as a field, so JUnit's new instance per test gives each test a fresh activity.
     */
    private val activity = Robolectric.buildActivity(BaseActivity::class.java).setup().get()

    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        // The fixed 1080x2000 size gives the list a definite area, so its rows are laid out.
        activity.findViewById<FrameLayout>(android.R.id.content).addView(list, FrameLayout.LayoutParams(1080, 2000))
        // Runs the pending layout on the main looper before show returns.
        shadowOf(Looper.getMainLooper()).idle()
        return list
    }

    /**
     * !! fails the test if no holder is bound at that position.
     */
    private fun RecyclerView.row(position: Int): View = findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun liveRecordsShowTheirDurationAndOfferTheDetail() {
        val adapter = LiveRecordAdapter()
        // Worked duration: 5400 seconds is 1 hour (3600) plus 1800 / 60 = 30 minutes. The start
        // and end times are also 1.5 hours apart, so this does not show which one feeds the text.
        adapter.setList(listOf(LiveRecordItem("live-7", "接力模式", "10:00", "11:30", 5400)))
        var detail: Int? = null
        // The listener filters on tv_detail and keeps the position reported for that tap.
        adapter.setOnItemChildClickListener { _, view, position -> if (view.id == R.id.tv_detail) detail = position }
        val row = show(adapter).row(0)

        assertEquals("记录编号：live-7", row.findViewById<TextView>(R.id.tv_record_id).text.toString())
        assertEquals("1小时30分钟", row.findViewById<TextView>(R.id.tv_total_time).text.toString())
        row.findViewById<View>(R.id.tv_detail).performClick()
        assertEquals(0, detail)
    }

    @Test
    fun partyRoomsShowTheirSeatsAndWhetherTheyAreLive() {
        val rows = mutableListOf(
            PartyRoomListRowBean(ddRid = "9001", tempHownerId = 5, mikePresentNum = 3, mikeCount = 8, gameLevel = "谁是卧底", status = 2),
            PartyRoomListRowBean(ddRid = "9002", tempHownerId = 6, mikePresentNum = 1, mikeCount = 6, status = 1)
        )
        val list = show(PartyRoomListAdapter(R.layout.item_party_room_list, rows))

        val live = list.row(0)
        assertEquals("房间ID：9001", live.findViewById<TextView>(R.id.tv_room_id).text.toString())
        // Seats are split over two views, "3" and "/8"; together they read "3/8".
        assertEquals("3/8", live.findViewById<TextView>(R.id.tv_mike_count).text.toString() + live.findViewById<TextView>(R.id.tv_mike_total).text)
        assertEquals("谁是卧底", live.findViewById<TextView>(R.id.tv_game_name).text.toString())
        // The live indicator's width differs by status: 10dp for the status 2 row, and 12dp for
        // the status 1 row on the next line.
        assertEquals(SizeUtils.dp2px(10f), live.findViewById<View>(R.id.party_room_living).layoutParams.width)
        assertEquals(SizeUtils.dp2px(12f), list.row(1).findViewById<View>(R.id.party_room_living).layoutParams.width)
    }
}
