/*
 * Routes a collect or uncollect answer to GameDetailActivity, choosing the handler by the flag
 * given when the request was made.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.GameDetailActivity

/**
 * A game was collected (collect) or removed from the collection.
 */
class CollectCallback(view: BaseView?, type: Int, private val collect: Boolean) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // A false collect flag calls onCancelCollectSuccess; other targets are ignored.
        when (target) {
            is GameDetailActivity -> if (collect) target.onCollectSuccess(item) else target.onCancelCollectSuccess(item)
        }
    }
}
