/*
 * Passes a start-game item response and the request type to BaseStartGameActivity, leaving the
 * reading of the item to that activity; other targets are ignored.
 */
package com.valvavia.sly.android.http

import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.BaseStartGameActivity
import base.BaseView

class StartGameItemCallback(val view: BaseView, val type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        if (target is BaseStartGameActivity) {
            target.onStartGameItemResult(item, type)
        }
    }
}
