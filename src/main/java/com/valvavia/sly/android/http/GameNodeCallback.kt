package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonElement
import com.valvavia.sly.android.common.GameManager
import com.valvavia.sly.android.util.RequestListener

/**
 * The game nodes: GameManager measures its delays to them; another screen gets them by code.
 */
class GameNodeCallback(view: BaseView, private val reqId: Int) :
    ResponseCallback<ResponseItem<JsonElement>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<JsonElement>?, target: BaseView?) {
        when (target) {
            is GameManager -> target.onGameNodes(item)
            is RequestListener -> target.onResult(item, reqId)
        }
    }
}
