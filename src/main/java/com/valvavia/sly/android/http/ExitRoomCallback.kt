package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.common.GameFloatBallManager

/**
 * The user left their room; the float balls follow the new state.
 */
class ExitRoomCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        when (target) {
            is GameFloatBallManager -> target.refresh()
        }
    }
}
