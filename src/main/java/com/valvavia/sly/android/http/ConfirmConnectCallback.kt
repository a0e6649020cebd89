/*
 * Forwards the connect confirmation answer to GameManager through onConfirmConnect.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.common.GameManager

class ConfirmConnectCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // The answer is passed on unread; any other target is ignored.
        when (target) {
            is GameManager -> target.onConfirmConnect(item)
        }
    }
}
