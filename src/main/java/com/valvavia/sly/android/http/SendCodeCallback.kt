package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.LoginActivity

/**
 * The login code was sent: the login screen moves on to the code field.
 */
class SendCodeCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        when (target) {
            is LoginActivity -> target.onSendCodeSuccess(item)
        }
    }
}
