package com.valvavia.sly.android.bean.comment

class GameCommentReplyListBean {
    data class CommentBean(
        var replies: Replies? = null
    )

    data class Replies(
        var total: Int = 0
    )

    /** A reply row; a row with hasMore true stands for the rest of the replies. */
    data class ReplyItemBean(
        var hasMore: Boolean? = null,
        var user: UserBean? = null,
        var replied_user: UserBean? = null,
        var content: String? = null
    )

    data class UserBean(
        var id: Long? = null,
        var nickname: String? = null
    )
}
