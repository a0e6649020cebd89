/*
 * Shows a fixed report-success toast on every successful call, ignoring both the response item and
 * the target view.
 */
package com.valvavia.sly.android.http

import com.google.gson.JsonObject
import com.valvavia.sly.android.util.ToastUtil
import base.BaseView

class ToastSuccessCallback(val view: BaseView, val type: Int) : ResponseCallback<ResponseItem<JsonObject>>(view, type) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        ToastUtil.show("举报成功")
    }
}
