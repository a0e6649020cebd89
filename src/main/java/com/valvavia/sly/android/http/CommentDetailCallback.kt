/*
 * Hands a single review answer to CommentDetailActivity through onCommentLoaded.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.CommentDetailActivity
import com.valvavia.sly.android.bean.comment.GameCommentListBean

/**
 * One review, for its detail screen.
 */
class CommentDetailCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<GameCommentListBean.CommentBean>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<GameCommentListBean.CommentBean>?, target: BaseView?) {
        // Other targets, including null, get nothing, since the is check fails for them.
        if (target is CommentDetailActivity) {
            target.onCommentLoaded(item)
        }
    }
}
