package com.valvavia.sly.android.bean.comment

class GameCommentListBean {
    data class CommentBean(
        var id: Long = 0,
        var valid: Boolean = false,
        var user: UserBean? = null
    )

    data class UserBean(
        var id: Long? = null
    )
}
