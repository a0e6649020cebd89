package com.valvavia.sly.android.http

import android.app.Activity
import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.YouthModelActivity
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * The youth mode state: it is kept, then the youth mode page opens.
 */
class YouthModeCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        item?.data?.get("status")?.takeIf { !it.isJsonNull }?.let {
            SharedPreferenceUtil.youthModeStatus = it.asInt
        }
        if (target is Activity && !target.isFinishing) {
            YouthModelActivity.start(target)
        }
    }
}
