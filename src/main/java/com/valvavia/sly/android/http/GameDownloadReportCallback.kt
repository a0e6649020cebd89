package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonElement
import com.valvavia.sly.android.util.RequestListener

/**
 * Hands the answer to the screen that asked when it takes request results by code (a
 * RequestListener).
 */
class GameDownloadReportCallback(view: BaseView, private val reqId: Int) :
    ResponseCallback<ResponseItem<JsonElement>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<JsonElement>?, target: BaseView?) {
        (target as? RequestListener)?.onResult(item, reqId)
    }
}
