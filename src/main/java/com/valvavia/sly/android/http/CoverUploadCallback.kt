/*
 * Passes the upload answer to whichever of three screens uploaded the picture, each under a
 * different handler name.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.dialog.room.RoomEditPopup
import com.valvavia.sly.android.fragment.OpenRoomFragment
import com.valvavia.sly.android.fragment.RoomSettingFragment

/**
 * A picture was uploaded; the answer holds its imgUrl.
 */
class CoverUploadCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // The item goes on unread, so each screen pulls imgUrl out of it itself; other targets are
        // ignored.
        when (target) {
            is RoomEditPopup -> target.onCoverUrlReceived(item)
            is OpenRoomFragment -> target.handleUploadResponse(item)
            is RoomSettingFragment -> target.onImageUrlReceived(item)
        }
    }
}
