package com.valvavia.sly.android.http

import base.BaseView
import com.blankj.utilcode.util.LogUtils
import com.google.gson.JsonObject

class LogoutCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // The app has already forgotten the session; this only records that the server closed it too.
        LogUtils.d("logout: server session closed (${item?.errcode})")
    }
}
