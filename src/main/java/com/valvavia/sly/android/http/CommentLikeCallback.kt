package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.fragment.GameDetailCommentFragment

/**
 * The answer to liking a review (like) or taking the like back, for the review list.
 */
class CommentLikeCallback(view: BaseView, reqId: Int, private val commentId: Long, private val like: Boolean) :
    ResponseCallback<ResponseItem<JsonObject>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        if (target is GameDetailCommentFragment) {
            target.onCommentLiked(item, commentId, like)
        }
    }
}
