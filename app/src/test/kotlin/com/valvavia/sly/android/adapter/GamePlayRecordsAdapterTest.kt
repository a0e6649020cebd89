/*
 * Binds two play records in GamePlayRecordsAdapter: a paid one with two cost parts and a free one
 * without any. Two local extension functions read a view's text, or null when it is not visible,
 * so each list assertion checks text and visibility together.
 */
package com.valvavia.sly.android.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.PlayRecordBean.CostBean
import com.valvavia.sly.android.bean.PlayRecordBean.DataBean
import com.valvavia.sly.android.community.CommunityTestSupport
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** My play records: number, game, time, duration, and the cost parts joined by "+" (or the free play). */
@RunWith(RobolectricTestRunner::class)
class GamePlayRecordsAdapterTest {

    @Test
    fun recordsShowTheirCostParts() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Worked duration: 3900 shows as "1小时5分钟", which fits seconds (3900 / 3600 = 1 hour,
        // remainder 300 / 60 = 5 minutes). The two boolean flags are swapped between the records.
        val records = mutableListOf(
            DataBean("100001", "2024-01-02 20:00", "Game 2", 3900, true, false, listOf(CostBean(3, "4悠豆"), CostBean(1, "时长11分钟"))),
            DataBean("100000", "2024-01-01 20:00", "Game 1", 600, false, true)
        )
        val list = RecyclerView(activity).apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = GamePlayRecordsAdapter(R.layout.item_game_play_record, records)
        }
        activity.setContentView(list)
        CommunityTestSupport.layout(list)

        val paid = list.getChildAt(0)
        // Any state other than VISIBLE (GONE or INVISIBLE) yields null.
        fun TextView.shown() = if (visibility == View.VISIBLE) text.toString() else null
        fun View.text(id: Int) = findViewById<TextView>(id).shown()
        // For a paid record, the cost label shows only the "消耗：" prefix; the parts go into their
        // own views.
        assertEquals(listOf("记录编号：100001", "Game 2", "1小时5分钟", "消耗："), listOf(R.id.item_value_01, R.id.item_value_03, R.id.item_value_05, R.id.item_game_cost).map { paid.text(it) })
        // Though CostBean(3, …) comes first in the list, it is shown in item_value_yoodo with a
        // leading "+", while CostBean(1, …) fills item_value_free without one; item_value_money is
        // not visible.
        assertEquals(listOf("时长11分钟", "+4悠豆", null), listOf(R.id.item_value_free, R.id.item_value_yoodo, R.id.item_value_money).map { paid.text(it) })
        // item_value_02 is hidden on the paid record and shown on the free one, following the
        // swapped flags.
        assertEquals(View.GONE, paid.findViewById<View>(R.id.item_value_02).visibility)

        val free = list.getChildAt(1)
        // The free record's cost label carries the free-play text in place of any parts.
        assertEquals("已享任意畅玩", free.text(R.id.item_game_cost))
        assertEquals(View.VISIBLE, free.findViewById<View>(R.id.item_value_02).visibility)
        assertEquals(null, free.text(R.id.item_value_free))
    }
}
