package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.ChatSettingActivity
import com.valvavia.sly.android.event.RefreshRemarkEvent
import org.greenrobot.eventbus.EventBus

/**
 * A remark name was saved.
 */
class RemarkCallback(view: BaseView?, type: Int, private val remark: String) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        EventBus.getDefault().post(RefreshRemarkEvent())
        when (target) {
            is ChatSettingActivity -> target.setRemark(remark)
        }
    }
}
