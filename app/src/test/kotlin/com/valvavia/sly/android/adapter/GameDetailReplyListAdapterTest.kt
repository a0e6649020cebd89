/*
 * Binds GameDetailReplyListAdapter in a real RecyclerView with two items: a plain reply with
 * sender and target users, and a flagged item that renders as the "view all" row. The test checks
 * both rows' texts and that tapping the more row reports the adapter's id together with the parent
 * comment. A signed-in user is written to SharedPreferenceUtil before binding and cleared at the
 * end.
 */
package com.valvavia.sly.android.adapter

import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.comment.GameCommentReplyListBean.CommentBean
import com.valvavia.sly.android.bean.comment.GameCommentReplyListBean.Replies
import com.valvavia.sly.android.bean.comment.GameCommentReplyListBean.ReplyItemBean
import com.valvavia.sly.android.bean.comment.GameCommentReplyListBean.UserBean
import com.valvavia.sly.android.community.CommunityTestSupport
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The replies under a game comment, with "view all N replies"; a tap opens the comment's thread. */
@RunWith(RobolectricTestRunner::class)
class GameDetailReplyListAdapterTest {

    @Test
    fun repliesShowAndATapOpensTheThread() {
        // Names come through the signed-in user's remarks.
        SharedPreferenceUtil.user = "{\"uid\":1000}"
        // AppUtil only picks up the stored user after refreshUser, so every write to
        // SharedPreferenceUtil.user is followed by this call.
        AppUtil.refreshUser()
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        // The 7 here is the total shown on the more row: "查看全部7条回复".
        val parent = CommentBean(Replies(7))
        // The assertions below show the first item binding as a normal reply and the second,
        // flagged true with no users, binding as the more row.
        val replies = mutableListOf(
            ReplyItemBean(false, UserBean(2, "小明"), UserBean(3, "小红"), "同意"),
            ReplyItemBean(true)
        )
        // The 88L passed here is what the listener later receives as its id; the trailing 1L is
        // not checked by this test.
        val adapter = GameDetailReplyListAdapter(R.layout.item_game_comment_reply, replies, 88L, parent, 1L)
        var opened: Pair<Long, CommentBean?>? = null
        adapter.setReplyListener { id, comment -> opened = id to comment }
        val list = RecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity); this.adapter = adapter }
        activity.setContentView(list)
        // Forces measure and layout, so getChildAt returns bound rows.
        CommunityTestSupport.layout(list)

        val reply = list.getChildAt(0).findViewById<TextView>(R.id.tv_reply)
        // Worked format: sender "小明", target "小红" and text "同意" give "小明：回复 小红：同意".
        assertEquals("小明：回复 小红：同意", reply.text.toString())
        val more = list.getChildAt(1).findViewById<TextView>(R.id.tv_more)
        assertEquals("查看全部7条回复", more.text.toString())
        more.performClick()
        // Pair equality checks both the id 88 and that the parent comment handed over equals the
        // one given to the adapter.
        assertEquals(88L to parent, opened)
        SharedPreferenceUtil.user = ""
        AppUtil.refreshUser()
    }
}
