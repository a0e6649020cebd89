/*
 * After a room's settings are saved, hands the saved room back to the edit popup or room settings
 * fragment, whichever sent the request.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.GameRoomBean
import com.valvavia.sly.android.dialog.room.RoomEditPopup
import com.valvavia.sly.android.fragment.RoomSettingFragment

/**
 * A room's settings were saved; the answer is the room as saved.
 */
class RoomEditCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<GameRoomBean.RoomInfoBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<GameRoomBean.RoomInfoBean>?, target: BaseView?) {
        // Both branches pass the envelope unchecked, so each receiver must cope with a null item
        // or null data.
        when (target) {
            is RoomEditPopup -> target.onRoomInfoResult(item)
            is RoomSettingFragment -> target.onRoomInfoLoaded(item)
        }
    }
}
