package com.valvavia.sly.android.http

import com.google.gson.k_2
import com.valvavia.sly.android.dialog.room.RoomInputMessagePopup
import com.valvavia.sly.android.fragment.FansManageFragment
import com.valvavia.sly.android.fragment.room.FanTeamPlanFragment
import base.BaseView
import base.BaseCallback
import okhttp3.d0_2

/**
 * id is passed only to RoomInputMessagePopup, and type only to FansManageFragment. Other targets
 * are ignored.
 */
class FanPlanCallback(val view: BaseView, val type: Int, val id: Long) :
    BaseCallback<ResponseItem<k_2>>(view, type) {
    override fun onSuccess(item: ResponseItem<k_2>?, target: BaseView?) {
        when (target) {
            is FansManageFragment -> target.onFansManageResult(item, type)
            is FanTeamPlanFragment -> target.onFanTeamPlanResult(item)
            is RoomInputMessagePopup -> target.onInputMessageResult(item, id)
        }
    }

    override fun onFailure(call: retrofit2.b_2<d0_2>?, e: Throwable?) {
        // Only FansManageFragment hears about failures. It gets a null item with the same type, so
        // one handler covers both outcomes.
        super.onFailure(call, e)
        if (view is FansManageFragment) {
            view.onFansManageResult(null, type)
        }
    }
}
