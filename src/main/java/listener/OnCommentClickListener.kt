package listener

import com.valvavia.sly.android.bean.comment.GameCommentListBean.CommentBean

/**
 * The taps on one review card: reply, all reviews, author, like, edit, detail and play record.
 */
interface OnCommentClickListener {
    fun onReplyClick(dataBean: CommentBean)

    fun onCommentClick(dataBean: CommentBean)

    fun onUserClick(dataBean: CommentBean)

    fun onLikeClick(dataBean: CommentBean)

    fun onEditClick(dataBean: CommentBean)

    fun onDetailClick(dataBean: CommentBean)

    fun onRecordClick(dataBean: CommentBean)
}
