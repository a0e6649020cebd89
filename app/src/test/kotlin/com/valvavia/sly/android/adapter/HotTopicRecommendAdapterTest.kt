/*
 * Binds a horizontal outer RecyclerView of pages through HotTopicRecommendAdapter; each page holds
 * an inner item_rv list driven by HotTopicRecommendSubAdapter. With a first page of five topics,
 * the second page's first row is checked for its rank, its "#" name and tag 3 from its flag. A tap
 * on that row must open TopicGroupActivity with the topic's id. Refilling that inner adapter with
 * a topic that has no flag must hide the tag again.
 */
package com.valvavia.sly.android.adapter

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.community.TopicGroupActivity
import com.valvavia.sly.android.bean.community.post.TopicHotListBean
import com.valvavia.sly.android.fragment.home.laidOut
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Ranked pages of hot topics (ranks go on across pages, tags from the flags), a tap opens the topic. */
@RunWith(RobolectricTestRunner::class)
class HotTopicRecommendAdapterTest {

    /**
     * Builds a topic whose name is "话题 " followed by its id, with an optional comma-separated
     * flag.
     */
    private fun topic(id: Long, flag: String? = null) = TopicHotListBean.DataBean().apply {
        this.id = id
        name = "话题 $id"
        this.flag = flag
    }

    @Test
    fun pagesRankTheirTopicsAndATapOpensOne() {
        val screen = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // Page one holds ids 1 to 5 and page two holds 6 and 7, so the first row of page two has
        // both id 6 and list rank 6; the "6" assertion fits either source.
        val pages = mutableListOf((1L..5L).map { topic(it) }, listOf(topic(6, "2,1,3"), topic(7)))
        val list = RecyclerView(screen).apply {
            layoutManager = LinearLayoutManager(screen, RecyclerView.HORIZONTAL, false)
            adapter = HotTopicRecommendAdapter(R.layout.item_hot_topic_recommend, pages, screen)
        }
        screen.setContentView(list)
        // Takes the page at adapter position 1 and lays out its inner list before any rows are
        // read; !! fails if that page was not bound.
        val second = list.laidOut().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<RecyclerView>(R.id.item_rv).laidOut()
        val row = second.getChildAt(0)
        assertEquals("6", row.findViewById<TextView>(R.id.item_num).text)
        assertEquals("#话题 6", row.findViewById<TextView>(R.id.topic_name).text)
        // The flag "2,1,3" contains 3, and tag 3 is expected to be visible.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.iv_tag3).visibility)

        row.performClick()
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(TopicGroupActivity::class.java.name, opened.component?.className)
        // A missing extra would read as the default 0 and fail the check.
        assertEquals(6L, opened.getLongExtra("topicId", 0))

        (second.adapter as HotTopicRecommendSubAdapter).setList(listOf(topic(8)))
        // Topic 8 has no flag, so after rebinding tag 3 must go back to GONE rather than keep the
        // previous row's state.
        assertEquals(View.GONE, second.laidOut().getChildAt(0).findViewById<View>(R.id.iv_tag3).visibility)
    }
}
