/*
 * Passes the rooms to recommend to the recommend-room popup as the whole envelope, data included.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.RoomRelayListBean
import com.valvavia.sly.android.dialog.RecommendRoomPopup

/**
 * Rooms to recommend after a game.
 */
class RecommendRoomListCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<List<RoomRelayListBean.Rows>>>(view, type) {

    override fun onSuccess(item: ResponseItem<List<RoomRelayListBean.Rows>>?, target: BaseView?) {
        // Data may be null here; a refused or failed request never reaches this call.
        when (target) {
            is RecommendRoomPopup -> target.showRoomList(item)
        }
    }
}
