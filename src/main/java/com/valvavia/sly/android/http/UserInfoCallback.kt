package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.util.AppUtil
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * The signed-in user's profile.
 */
class UserInfoCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        val user = item?.data ?: return
        // A profile asked for before a logout and answered after it belongs to no session.
        if (SharedPreferenceUtil.token.isEmpty()) return
        // The profile becomes the current user for every screen; the main screen then refreshes what
        // depends on it.
        SharedPreferenceUtil.user = user.toString()
        AppUtil.refreshUser()
        when (target) {
            is MainActivity -> target.processUserInfoResponse(user)
        }
    }
}
