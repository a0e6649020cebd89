package com.valvavia.sly.android.http

import com.google.gson.k_2
import com.valvavia.sly.android.activity.BaseStartGameActivity
import base.BaseView

class StartGameActivityCallback(val view: BaseView, val type: Int) :
    ResponseCallback<ResponseItem<k_2>>(view, type) {
    override fun onSuccess(item: ResponseItem<k_2>?, target: BaseView?) {
        (target as BaseStartGameActivity).onStartGameSuccess()
    }
}
