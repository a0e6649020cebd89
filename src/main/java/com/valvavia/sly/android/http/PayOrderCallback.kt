package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.common.NativePayHelper

/**
 * An order was placed; the answer holds its order_no and cashier pay_url.
 */
class PayOrderCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        when (target) {
            is NativePayHelper -> target.onOrderCreated(item)
        }
    }
}
