package com.valvavia.sly.android.http

import base.BaseView

/**
 * The server's clock in milliseconds, handed to the caller's function; null when the answer had
 * none.
 */
class ServerTimeCallback(view: BaseView?, reqId: Int, private val callback: ((Long?) -> Unit)?) :
    ResponseCallback<ResponseItem<Long>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<Long>?, target: BaseView?) {
        callback?.invoke(item?.data)
    }
}
