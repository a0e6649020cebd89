package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.bean.MyRoomBean

/**
 * The room the user is in, for the main screen's float ball.
 */
class MyRoomCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<MyRoomBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<MyRoomBean>?, target: BaseView?) {
        item ?: return
        when (target) {
            is MainActivity -> target.updateMyRoom(item)
        }
    }
}
