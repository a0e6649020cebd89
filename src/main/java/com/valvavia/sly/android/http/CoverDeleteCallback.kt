/*
 * Sends the cover deletion answer to whichever of three screens asked: the room edit popup, the
 * open-room fragment or the room setting fragment.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.dialog.room.RoomEditPopup
import com.valvavia.sly.android.fragment.OpenRoomFragment
import com.valvavia.sly.android.fragment.RoomSettingFragment

/**
 * A room cover was deleted.
 */
class CoverDeleteCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // RoomSettingFragment's handler is onCoverRemoved, not onCoverDeleteResult; any other
        // target is ignored.
        when (target) {
            is RoomEditPopup -> target.onCoverDeleteResult(item)
            is OpenRoomFragment -> target.onCoverDeleteResult(item)
            is RoomSettingFragment -> target.onCoverRemoved(item)
        }
    }
}
