package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.GameDetailActivity

/**
 * Game state and game config answers of the game detail screen, told apart by the request code.
 */
class GameResponseCallback(view: BaseView?, private val type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        when (target) {
            is GameDetailActivity -> target.onResponseItem(item, type)
        }
    }
}
