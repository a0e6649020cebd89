/*
 * Renders the reply rows under one game comment, with one layout holding a "more" label and a
 * reply line. A row whose hasMore is true shows only the "more" label, which reports the parent
 * comment's total reply count. Any other row builds a styled reply line, then runs the mention and
 * face span passes over it. Both views send the same commentID and dataParent to the listener held
 * in replyListener, which setReplyListener stores and getReplyListener returns.
 */
package com.valvavia.sly.android.adapter

import android.view.View
import android.widget.TextView

import com.blankj.utilcode.util.SpanUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.ait.AitSpanUtils
import com.valvavia.sly.android.bean.comment.GameCommentReplyListBean
import com.valvavia.sly.android.db.RemarkDBManager
import com.valvavia.sly.android.view.gifview.FaceSpanUtil

class GameDetailReplyListAdapter(
    layoutResId: Int,
    data: MutableList<GameCommentReplyListBean.ReplyItemBean>?,
    private val commentID: Long,
    private val dataParent: GameCommentReplyListBean.CommentBean,
    private val authID: Long
) : BaseQuickAdapter<GameCommentReplyListBean.ReplyItemBean, BaseViewHolder>(
    layoutResId, data
), LoadMoreModule {
    /**
     * Stays null until setReplyListener is called, and while it is null the safe call makes taps
     * on either view do nothing.
     */
    private var replyListener: ((Long, GameCommentReplyListBean.CommentBean?) -> Unit)? = null
    override fun convert(baseViewHolder: BaseViewHolder, dataBean: GameCommentReplyListBean.ReplyItemBean) {
        // The double-bang means a null hasMore throws, so every item must carry the flag.
        val isMore: Boolean = dataBean.hasMore!!
        if (isMore) {
            baseViewHolder.getView<TextView>(R.id.tv_more).setVisibility(View.VISIBLE)
            baseViewHolder.getView<TextView>(R.id.tv_reply).setVisibility(View.GONE)
            // The count comes from the parent comment, not from this item, so dataParent.replies
            // must not be null here.
            baseViewHolder.getView<TextView>(R.id.tv_more).text =
                "查看全部" + dataParent.replies!!.total.toString() + "条回复"
        } else {
            baseViewHolder.getView<TextView>(R.id.tv_more).setVisibility(View.GONE)
            baseViewHolder.getView<TextView>(R.id.tv_reply).setVisibility(View.VISIBLE)
            var spanUtils = SpanUtils.with(baseViewHolder.getView(R.id.tv_reply))
                .append(
                    RemarkDBManager.getInstance()
                        ?.getDisplayName(dataBean.user?.id, dataBean.user?.nickname)
                            + "："
                ).setForegroundColor(context.resources.getColor(R.color.comment_user))
            // When the replied user's id equals authID the content is appended bare; otherwise it
            // is prefixed with "回复 " and the nickname. For example, with authID 5 and
            // replied_user.id 5 only the content shows.
            if (dataBean.replied_user != null) {
                spanUtils = spanUtils.append(
                    if (authID == dataBean.replied_user?.id) dataBean.content!!
                    else "回复 " + dataBean.replied_user?.nickname + "：" + dataBean.content!!
                )
                    .setForegroundColor(context.resources.getColor(R.color.comment_reply_content))
            }
            // create() writes the built spans into tv_reply. The mention and face passes run after
            // it so they work on that finished text.
            spanUtils.create()
            AitSpanUtils.setAitSpan(baseViewHolder.getView(R.id.tv_reply))
            FaceSpanUtil.setFaceSpan(
                baseViewHolder.getView(R.id.tv_reply),
                FaceSpanUtil.getDefaultFaceParam()
            )
        }
        // Both listeners are set outside the branch, so they are refreshed on every bind whichever
        // view is visible. A recycled holder therefore never keeps a listener from an earlier row.
        baseViewHolder.getView<View>(R.id.tv_reply).setOnClickListener {
            replyListener?.invoke(commentID, dataParent)
        }
        baseViewHolder.getView<View>(R.id.tv_more).setOnClickListener {
            replyListener?.invoke(commentID, dataParent)
        }
    }

    fun getReplyListener(): ((Long, GameCommentReplyListBean.CommentBean?) -> Unit)? = replyListener

    fun setReplyListener(listener: ((Long, GameCommentReplyListBean.CommentBean?) -> Unit)?) {
        replyListener = listener
    }
}
