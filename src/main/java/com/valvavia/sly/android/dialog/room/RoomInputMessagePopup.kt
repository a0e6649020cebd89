package com.valvavia.sly.android.dialog.room

import android.content.Context
import android.widget.EditText
import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.R
import com.valvavia.sly.android.dialog.BaseBottomPopupView
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.ToastUtil

/**
 * The room's message box at the bottom of the screen. Once the message (to the user or fan team
 * with the given id) is accepted, the box empties and closes.
 */
class RoomInputMessagePopup(context: Context) : BaseBottomPopupView(context), BaseView {

    override fun getImplLayoutId(): Int {
        return R.layout.popup_room_input_message
    }

    fun onInputMessageResult(item: ResponseItem<JsonObject>?, id: Long) {
        if (item == null) {
            return
        }
        findViewById<EditText>(R.id.games_input_et)?.setText("")
        ToastUtil.show("发送成功")
        dismiss()
    }
}
