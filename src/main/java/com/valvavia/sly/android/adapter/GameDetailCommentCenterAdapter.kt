package com.valvavia.sly.android.adapter

import android.view.View
import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.comment.GameCommentListBean.CommentBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.util.AppUtil
import listener.OnCommentClickListener

/**
 * Review cards of a game; each tap zone of a card goes to the listener with its review.
 */
class GameDetailCommentCenterAdapter(layoutResId: Int, data: List<CommentBean>) :
    BaseQuickAdapter<CommentBean, BaseViewHolder>(layoutResId, data.toMutableList()) {

    private var listener: OnCommentClickListener? = null

    fun setOnMyClickListener(listener: OnCommentClickListener?) {
        this.listener = listener
    }

    /**
     * Puts the review first: it takes the place of the first card, or is the only card of an empty
     * list.
     */
    fun setFirstCommentData(bean: CommentBean) {
        if (data.isEmpty()) {
            addData(bean)
        } else {
            setData(0, bean)
        }
    }

    override fun convert(holder: BaseViewHolder, item: CommentBean) {
        holder.setText(R.id.comment_nickname, item.user?.nickname)
        holder.setText(R.id.comment_content, item.content)
        holder.setText(R.id.comment_like, item.like_num.toString())
        // Only the author's own review can be edited
        holder.setGone(R.id.comment_edit, item.user?.id != AppUtil.currentUser?.uid)
        GlideImageLoader.getInstance().loadImage(context, item.user?.avatar, holder.getView<ImageView>(R.id.comment_avatar))
        bind(holder.getView(R.id.comment_reply), item) { onReplyClick(it) }
        bind(holder.getView(R.id.comment_all), item) { onCommentClick(it) }
        bind(holder.getView(R.id.comment_avatar), item) { onUserClick(it) }
        bind(holder.getView(R.id.comment_nickname), item) { onUserClick(it) }
        bind(holder.getView(R.id.comment_like), item) { onLikeClick(it) }
        bind(holder.getView(R.id.comment_edit), item) { onEditClick(it) }
        bind(holder.getView(R.id.comment_content), item) { onDetailClick(it) }
        bind(holder.getView(R.id.comment_record), item) { onRecordClick(it) }
    }

    private fun bind(view: View, item: CommentBean, action: OnCommentClickListener.(CommentBean) -> Unit) {
        view.setOnClickListener { listener?.action(item) }
    }
}
