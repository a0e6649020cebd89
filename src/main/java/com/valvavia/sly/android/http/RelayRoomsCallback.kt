package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.bean.RoomRelayListBean

/**
 * The relay rooms playing a game, for its detail page.
 */
class RelayRoomsCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<RoomRelayListBean>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<RoomRelayListBean>?, target: BaseView?) {
        if (target is GameDetailActivity) {
            target.updateRelayRows(item)
        }
    }
}
