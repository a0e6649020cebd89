package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.common.GameManager

/**
 * The start of a cloud game: its session and status.
 */
class StartGameCallback(view: BaseView?, private val type: Int, private val gameId: Long) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        when (target) {
            is GameManager -> target.onStartGame(item, gameId, type)
        }
    }
}
