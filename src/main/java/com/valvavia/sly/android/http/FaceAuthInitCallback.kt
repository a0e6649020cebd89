package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.SlyActivity

/**
 * The start of a face check for a scene (gamePlay, say): the screen goes on to the check itself.
 */
class FaceAuthInitCallback(view: BaseView, reqId: Int, private val sceneType: String) :
    ResponseCallback<ResponseItem<JsonObject>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        if (target is SlyActivity) {
            target.updateFaceAuthInit(item, sceneType)
        }
    }
}
