package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.SlyActivity

/**
 * The result of a face check, for the screen that ran it.
 */
class FaceAuthQueryCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        if (target is SlyActivity) {
            target.onFaceVerifySuccess(item)
        }
    }
}
