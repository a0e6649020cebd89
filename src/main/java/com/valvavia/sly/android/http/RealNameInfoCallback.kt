package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.MineSettingListActivity
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * The user's real-name record.
 */
class RealNameInfoCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // A record with a real name means the user is verified.
        SharedPreferenceUtil.realNameAuthStatus = !item?.data?.get("real_name")?.takeIf { !it.isJsonNull }?.asString.isNullOrEmpty()
        when (target) {
            is MineSettingListActivity -> target.onRequestUserInfoSuccess(item)
        }
    }
}
