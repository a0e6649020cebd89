package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * The IM account and password of the signed-in user.
 */
class NimAuthCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        item?.data?.let {
            // Kept, so the next start can sign in to IM before asking again.
            SharedPreferenceUtil.nimAccount = it.get("imUsername")?.takeIf { e -> !e.isJsonNull }?.asString ?: ""
            SharedPreferenceUtil.nimToken = it.get("impassword")?.takeIf { e -> !e.isJsonNull }?.asString ?: ""
        }
        when (target) {
            is MainActivity -> target.updateNimAuth(item)
        }
    }
}
