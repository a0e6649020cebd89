package com.valvavia.sly.android.activity.room

import com.valvavia.sly.android.R
import com.valvavia.sly.android.view.RoomPkOperationArea

/**
 * The PK room screen (two rooms playing against each other). Events name it as their target (user
 * info refreshed, gift list refreshed); its PK area (RoomPkOperationArea) hosts its panels in it.
 */
class PkRoomActivity : BaseRoomActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_pk_room
    }

    override fun initView() {
        // Bound before the window attaches the area, which then shows its first tab.
        findViewById<RoomPkOperationArea>(R.id.pk_operation_area).bindHostActivity(this)
    }
}
