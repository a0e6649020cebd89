/*
 * Passes a room response to BaseRoomActivity targets. The as? cast yields null for any other
 * target or a null one, so the call is skipped.
 */
package com.valvavia.sly.android.http

import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.room.BaseRoomActivity
import base.BaseView

class RoomResponseCallback(val view: BaseView, val type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(response: ResponseItem<JsonObject>?, target: BaseView?) {
        (target as? BaseRoomActivity)?.onRoomResponse(response)
    }
}
