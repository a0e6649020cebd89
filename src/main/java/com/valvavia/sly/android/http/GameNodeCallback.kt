/*
 * Passes the cloud game node array to the game manager, unparsed and possibly null; no other
 * target type receives it.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonArray
import com.valvavia.sly.android.common.GameManager

/**
 * The cloud game nodes.
 */
class GameNodeCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonArray>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonArray>?, target: BaseView?) {
        when (target) {
            is GameManager -> target.onGameNodesLoaded(item)
        }
    }
}
