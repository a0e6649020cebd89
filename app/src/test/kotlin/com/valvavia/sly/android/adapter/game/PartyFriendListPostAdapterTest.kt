/*
 * Binds one friend row holding a post with two pictures and one topic in
 * PartyFriendListPostAdapter. It checks the title, that the two-picture layout shows while the
 * three-picture one stays hidden, and that the topics list has one item. Tapping the right picture
 * must show a dialog.
 */
package com.valvavia.sly.android.adapter.game

import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.activity.BaseActivity
import com.valvavia.sly.android.bean.community.post.PostItemBean
import com.valvavia.sly.android.bean.game.PartyFriendListBean.PartyFriendListRowBean
import com.valvavia.sly.android.community.CommunityTestSupport
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A friend's latest post shows its title, pictures and topics, and a picture opens full screen. */
@RunWith(RobolectricTestRunner::class)
class PartyFriendListPostAdapterTest {

    @Test
    fun showsTheFriendsPost() {
        val host = Robolectric.buildActivity(BaseActivity::class.java).setup().get()
        val list = RecyclerView(host).apply { layoutManager = LinearLayoutManager(host) }
        // Attached to the content frame before binding, so the later layout has a parent to size
        // against.
        host.findViewById<FrameLayout>(android.R.id.content).addView(list)
        val adapter = PartyFriendListPostAdapter()
        list.adapter = adapter
        // Two images select the ll_double layout; the single topic feeds the nested hrv_topics
        // list.
        val post = PostItemBean(
            id = 34, title = "周末开黑", summ = "一起来玩",
            images = mutableListOf("https://img.example/a.png", "https://img.example/b.png"),
            topics = listOf(PostItemBean.Topic(id = 1, name = "话题1"))
        )
        adapter.setList(listOf(PartyFriendListRowBean(userId = 7, postBean = post)))
        // Lays out, then idles the main looper so posted binding work runs before the row is read.
        CommunityTestSupport.layout(list)
        shadowOf(Looper.getMainLooper()).idle()

        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("周末开黑", row.findViewById<TextView>(R.id.tv_title).text.toString())
        // With two pictures, ll_double is visible and ll_three is GONE.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.ll_double).visibility)
        assertEquals(View.GONE, row.findViewById<View>(R.id.ll_three).visibility)
        val topics = row.findViewById<RecyclerView>(R.id.hrv_topics)
        // The nested topics adapter holds one item per topic in the post.
        assertEquals(1, topics.adapter?.itemCount)

        row.findViewById<View>(R.id.iv_double_right).performClick()
        // ShadowDialog.getLatestDialog is non-null only if a dialog was created, which is how the
        // full-screen picture is checked.
        assertNotNull(ShadowDialog.getLatestDialog())
    }
}
