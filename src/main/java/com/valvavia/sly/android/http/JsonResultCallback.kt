package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject

/**
 * Hands the answer to the function the caller gave with the request.
 */
class JsonResultCallback(view: BaseView?, type: Int, private val result: (ResponseItem<JsonObject>?) -> Unit) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        result(item)
    }
}
