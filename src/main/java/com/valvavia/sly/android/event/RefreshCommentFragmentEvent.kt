/*
 * Carries a changed CommentBean or null, together with its commentID and the target screen class.
 */
package com.valvavia.sly.android.event

import com.valvavia.sly.android.bean.comment.GameCommentListBean

class RefreshCommentFragmentEvent(
    activityClass: Class<*>?,
    val commentBean: GameCommentListBean.CommentBean?,
    val commentID: Long
) : MessageEvent(activityClass)
