package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.CommentDetailActivity
import com.valvavia.sly.android.fragment.GameDetailCommentFragment

/**
 * The answer to writing, editing or replying to a review, for the screen that sent it.
 */
class CommentSentCallback(view: BaseView, private val reqId: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        when (target) {
            is GameDetailCommentFragment -> target.onCommentSent(item, reqId)
            is CommentDetailActivity -> target.onCommentSent(item, reqId)
        }
    }
}
