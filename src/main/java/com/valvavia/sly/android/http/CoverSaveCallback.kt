/*
 * Reports a saved cover to the room edit popup, the open-room fragment or the room setting
 * fragment.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.dialog.room.RoomEditPopup
import com.valvavia.sly.android.fragment.OpenRoomFragment
import com.valvavia.sly.android.fragment.RoomSettingFragment

/**
 * An uploaded picture was added to the room covers.
 */
class CoverSaveCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // RoomSettingFragment takes it as onCoverUpdated and the others as onCoverUploadResult;
        // other targets are ignored.
        when (target) {
            is RoomEditPopup -> target.onCoverUploadResult(item)
            is OpenRoomFragment -> target.onCoverUploadResult(item)
            is RoomSettingFragment -> target.onCoverUpdated(item)
        }
    }
}
