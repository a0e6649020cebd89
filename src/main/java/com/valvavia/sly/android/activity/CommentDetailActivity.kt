/*
 * Shows one review and its replies and lets the user post a reply to it. initData starts two
 * independent requests: one for the review, passing its type, and one for the reply list. Their
 * answers come back through onCommentLoaded and onRepliesLoaded, in either order. The loaded
 * review is kept in comment so the reply popup can name its author. After a reply is sent,
 * onCommentSent fetches the reply list again rather than inserting the new reply locally.
 */
package com.valvavia.sly.android.activity

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.comment.GameCommentListBean
import com.valvavia.sly.android.bean.comment.GameCommentReplyListBean
import com.valvavia.sly.android.dialog.GameCommentEditPopup
import com.valvavia.sly.android.http.HttpUtilV2
import com.valvavia.sly.android.http.ResponseItem

/**
 * One review with its replies; the reply box answers the review. type says what the review is on
 * (0: a game).
 */
class CommentDetailActivity : BaseActivity() {

    companion object {
        private const val EXTRA_COMMENT_ID = "comment_id"
        private const val EXTRA_TYPE = "type"

        fun start(context: Context, commentId: Long, type: Int) {
            val intent = Intent(context, CommentDetailActivity::class.java)
                .putExtra(EXTRA_COMMENT_ID, commentId)
                .putExtra(EXTRA_TYPE, type)
            context.startActivity(intent)
        }
    }

    /**
     * Read from the intent on each access; a missing extra yields 0, which is still sent to the
     * server.
     */
    private val commentId: Long
        get() = intent.getLongExtra(EXTRA_COMMENT_ID, 0L)

    /**
     * Stays null until onCommentLoaded runs. A reply opened before then gets an empty nickname in
     * its hint.
     */
    private var comment: GameCommentListBean.CommentBean? = null

    private val replyAdapter = object :
        BaseQuickAdapter<GameCommentReplyListBean.ReplyItemBean, BaseViewHolder>(R.layout.item_comment_reply) {
        override fun convert(holder: BaseViewHolder, item: GameCommentReplyListBean.ReplyItemBean) {
            val author = item.user?.nickname ?: ""
            // When there is no replied user, the row reads "author：content" with a full-width
            // colon. Otherwise it uses gd_reply_to with author, replied user and content, in that
            // order.
            val replied = item.replied_user?.nickname
            holder.setText(
                R.id.reply_text,
                if (replied == null) "$author：${item.content ?: ""}"
                else getString(R.string.gd_reply_to, author, replied, item.content ?: "")
            )
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_comment_detail
    }

    override fun initTitle() {
        initTitleBar(getString(R.string.gd_comment_detail))
    }

    override fun initView() {
        super.initView()
        findViewById<RecyclerView>(R.id.reply_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = replyAdapter
        }
    }

    override fun bindListener() {
        super.bindListener()
        findViewById<TextView>(R.id.reply_write).setOnClickListener {
            val nickname = comment?.user?.nickname ?: ""
            // The popup's callback receives the typed text, which is posted as a reply to
            // commentId itself.
            GameCommentEditPopup(this, getString(R.string.gd_reply_hint, nickname), null) {
                HttpUtilV2.replyGameComment(this, commentId, it)
            }.showPopup()
        }
    }

    override fun initData() {
        super.initData()
        // A missing type extra is sent as 0.
        HttpUtilV2.fetchCommentDetail(this, commentId, intent.getIntExtra(EXTRA_TYPE, 0))
        HttpUtilV2.fetchCommentReplies(this, commentId)
    }

    fun onCommentLoaded(item: ResponseItem<GameCommentListBean.CommentBean>?) {
        comment = item?.data
        findViewById<TextView>(R.id.comment_nickname).text = comment?.user?.nickname
        findViewById<TextView>(R.id.comment_content).text = comment?.content
    }

    fun onRepliesLoaded(item: ResponseItem<List<GameCommentReplyListBean.ReplyItemBean>>?) {
        // A null answer or null data empties the list.
        replyAdapter.setList(item?.data)
    }

    fun onCommentSent(item: ResponseItem<JsonObject>?, requestCode: Int) {
        // Only a non-null answer triggers the reload, and the replies are then fetched again in
        // full.
        if (item != null) {
            HttpUtilV2.fetchCommentReplies(this, commentId)
        }
    }
}
