/*
 * Groups a game comment type and its author type; the outer class has no fields of its own.
 */
package com.valvavia.sly.android.bean.comment

class GameCommentListBean {
    data class CommentBean(
        var id: Long = 0,
        var valid: Boolean = false,
        var content: String? = null,
        var like_num: Int = 0,
        var liked: Boolean = false,
        var play_time: Int = 0,
        var user: UserBean? = null
    )

    /**
     * The commenter's id, nickname and avatar, all nullable.
     */
    data class UserBean(
        var id: Long? = null,
        var nickname: String? = null,
        var avatar: String? = null
    )
}
