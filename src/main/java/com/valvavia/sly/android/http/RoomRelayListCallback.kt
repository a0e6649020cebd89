/*
 * Sends a page of relay rooms to the recommend-room list or the game detail page.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.activity.OweRecommendRoomActivity
import com.valvavia.sly.android.bean.RoomRelayListBean

/**
 * A page of relay rooms.
 */
class RoomRelayListCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<RoomRelayListBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<RoomRelayListBean>?, target: BaseView?) {
        // The list screen binds only a non-null envelope, while the detail page receives it even
        // when null.
        when (target) {
            is OweRecommendRoomActivity -> item?.let { target.bindRoomList(it) }
            is GameDetailActivity -> target.updateRelayRows(item)
        }
    }
}
