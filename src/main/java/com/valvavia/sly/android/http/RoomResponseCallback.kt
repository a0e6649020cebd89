package com.valvavia.sly.android.http

import com.google.gson.k_2
import com.valvavia.sly.android.activity.room.BaseRoomActivity
import base.BaseView

class RoomResponseCallback(val view: BaseView, val type: Int) :
    ResponseCallback<ResponseItem<k_2>>(view, type) {

    /**
     * The safe cast means a target that isn't a BaseRoomActivity, or is null, is skipped without
     * error.
     */
    override fun onSuccess(response: ResponseItem<k_2>, target: BaseView?) {
        (target as? BaseRoomActivity)?.onRoomResponse(response)
    }
}
