/*
 * Sends race room responses to RaceRoomActivity together with the request type, and on failure
 * calls the same handler with a null item, so the activity gets one callback either way.
 */
package com.valvavia.sly.android.http

import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.room.RaceRoomActivity
import base.BaseView
import okhttp3.ResponseBody

class RaceRoomCallback(val view: BaseView, val type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        if (target is RaceRoomActivity) {
            target.onRaceRoomResult(item, type)
        }
    }

    override fun onFailure(call: retrofit2.Call<ResponseBody>?, e: Throwable?) {
        super.onFailure(call, e)
        if (view is RaceRoomActivity) {
            view.onRaceRoomResult(null, type)
        }
    }
}
