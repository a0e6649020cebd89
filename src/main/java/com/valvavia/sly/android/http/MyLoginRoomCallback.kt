package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.MineSettingListActivity

/**
 * The room the user is in, for the settings page.
 */
class MyLoginRoomCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        when (target) {
            is MineSettingListActivity -> target.onRequestRoomInfoSuccess(item)
        }
    }
}
