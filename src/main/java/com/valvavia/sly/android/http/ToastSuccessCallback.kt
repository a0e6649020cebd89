package com.valvavia.sly.android.http

import com.google.gson.k_2
import com.valvavia.sly.android.util.ToastUtil
import base.BaseView

class ToastSuccessCallback(val view: BaseView, val type: Int) : ResponseCallback<ResponseItem<k_2>>(view, type) {
    override fun onSuccess(item: ResponseItem<k_2>?, target: BaseView?) {
        // Shows a fixed toast on any success. The response body and target are ignored.
        ToastUtil.show("举报成功")
    }
}
