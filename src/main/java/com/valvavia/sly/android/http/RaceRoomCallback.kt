package com.valvavia.sly.android.http

import com.google.gson.k_2
import com.valvavia.sly.android.activity.room.RaceRoomActivity
import base.BaseView
import base.BaseCallback
import okhttp3.d0_2

class RaceRoomCallback(val view: BaseView, val type: Int) :
    BaseCallback<ResponseItem<k_2>>(view, type) {
    override fun onSuccess(item: ResponseItem<k_2>?, target: BaseView?) {
        if (target is RaceRoomActivity) {
            target.onRaceRoomResult(item, type)
        }
    }

    override fun onFailure(call: retrofit2.b_2<d0_2>?, e: Throwable?) {
        // Base failure handling runs first. The activity then gets a null item with the same type,
        // so it can treat the request as failed.
        super.onFailure(call, e)
        if (view is RaceRoomActivity) {
            view.onRaceRoomResult(null, type)
        }
    }
}
