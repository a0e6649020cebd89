/*
 * Loads a room with its game for the room edit popup or the room settings fragment.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.GameRoomBean
import com.valvavia.sly.android.dialog.room.RoomEditPopup
import com.valvavia.sly.android.fragment.RoomSettingFragment

/**
 * A room with its game.
 */
class RoomInfoCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<GameRoomBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<GameRoomBean>?, target: BaseView?) {
        // The popup takes a nullable envelope, while the fragment's call needs a non-null one, so
        // a null item skips it.
        when (target) {
            is RoomEditPopup -> target.bindRoomInfo(item)
            is RoomSettingFragment -> item?.let { target.bindRoomInfo(it) }
        }
    }
}
