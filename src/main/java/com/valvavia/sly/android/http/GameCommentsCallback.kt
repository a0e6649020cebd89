/*
 * Routes a page of game reviews to the review list fragment only; the answer goes on unchanged,
 * null included, and a target of any other type gets nothing.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.comment.GameCommentListBean
import com.valvavia.sly.android.fragment.GameDetailCommentFragment

/**
 * A game's reviews, for the review list.
 */
class GameCommentsCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<List<GameCommentListBean.CommentBean>>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<List<GameCommentListBean.CommentBean>>?, target: BaseView?) {
        if (target is GameDetailCommentFragment) {
            target.onCommentsLoaded(item)
        }
    }
}
