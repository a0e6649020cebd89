package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.util.RequestListener

/**
 * The answer to a game start: GameManager follows the game it started; another screen gets it by
 * code.
 */
class StartGameCallback(view: BaseView, private val reqId: Int, private val gameId: Long) :
    ResponseCallback<ResponseItem<JsonObject>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        when (target) {
            is GameManager -> target.onGameStarted(item, gameId)
            is RequestListener -> target.onResult(item, reqId)
        }
    }
}
