/*
 * Delivers fan-team responses to one of three views and also reports failures to one of them, so
 * that view is called on both paths.
 */
package com.valvavia.sly.android.http

import com.google.gson.JsonObject
import com.valvavia.sly.android.dialog.room.RoomInputMessagePopup
import com.valvavia.sly.android.fragment.FansManageFragment
import com.valvavia.sly.android.fragment.room.FanTeamPlanFragment
import base.BaseView
import okhttp3.ResponseBody

/**
 * id is read only when forwarding to RoomInputMessagePopup, and type is forwarded only to
 * FansManageFragment.
 */
class FanPlanCallback(val view: BaseView, val type: Int, val id: Long) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        when (target) {
            is FansManageFragment -> target.onFansManageResult(item, type)
            is FanTeamPlanFragment -> target.onFanTeamPlanResult(item)
            is RoomInputMessagePopup -> target.onInputMessageResult(item, id)
        }
    }

    override fun onFailure(call: retrofit2.Call<ResponseBody>?, e: Throwable?) {
        super.onFailure(call, e)
        // Runs after the base failure handling and checks the constructor's view rather than a
        // target; a null item marks the failure for FansManageFragment, and the other two views
        // get no failure call from this class.
        if (view is FansManageFragment) {
            view.onFansManageResult(null, type)
        }
    }
}
