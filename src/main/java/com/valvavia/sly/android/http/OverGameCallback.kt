package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.util.RequestListener

/**
 * The answer to ending a game: GameManager follows the game it ended; another screen gets it by
 * code.
 */
class OverGameCallback(view: BaseView, private val reqId: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        when (target) {
            is GameManager -> target.onGameOver(item)
            is RequestListener -> target.onResult(item, reqId)
        }
    }
}
