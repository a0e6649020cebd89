/*
 * Passes the list of replies to a review on to CommentDetailActivity through onRepliesLoaded.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.CommentDetailActivity
import com.valvavia.sly.android.bean.comment.GameCommentReplyListBean

/**
 * The replies to a review, for its detail screen.
 */
class CommentRepliesCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<List<GameCommentReplyListBean.ReplyItemBean>>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<List<GameCommentReplyListBean.ReplyItemBean>>?, target: BaseView?) {
        // The whole ResponseItem, possibly null, goes through unopened; other targets are ignored.
        if (target is CommentDetailActivity) {
            target.onRepliesLoaded(item)
        }
    }
}
