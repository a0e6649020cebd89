/*
 * Delivers the list of room covers to one of three screens, each with its own handler name.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.CoverBean
import com.valvavia.sly.android.dialog.room.RoomEditPopup
import com.valvavia.sly.android.fragment.OpenRoomFragment
import com.valvavia.sly.android.fragment.RoomSettingFragment

/**
 * The user's room covers.
 */
class CoverListCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<List<CoverBean>>>(view, type) {

    override fun onSuccess(item: ResponseItem<List<CoverBean>>?, target: BaseView?) {
        // The first matching type wins; a target of none of the three types gets nothing.
        when (target) {
            is RoomEditPopup -> target.updateCoverList(item)
            is OpenRoomFragment -> target.handleCoverList(item)
            is RoomSettingFragment -> target.updateCoverList(item)
        }
    }
}
