package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.event.RefreshRealNameAuthEvent
import com.valvavia.sly.android.util.SharedPreferenceUtil
import org.greenrobot.eventbus.EventBus

/**
 * The real-name task.
 */
class RealNameTaskCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        val detail = item?.data ?: return
        // Kept for the settings and game pages, which read its reward and state; they refresh on the
        // event.
        SharedPreferenceUtil.realNameTaskDetail = detail.toString()
        // The task is done (status 1) once the account's name is verified.
        if (detail.get("status")?.takeIf { !it.isJsonNull }?.asInt == 1) {
            SharedPreferenceUtil.realNameAuthStatus = true
        }
        EventBus.getDefault().post(RefreshRealNameAuthEvent())
    }
}
