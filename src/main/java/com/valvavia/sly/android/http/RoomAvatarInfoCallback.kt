/*
 * Delivers a user's room card to the chat screen that asked: chat settings binds it, and the
 * one-to-one chat takes it as loaded info.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.ChatSettingActivity
import com.valvavia.sly.android.activity.P2PMessageActivity
import com.valvavia.sly.android.bean.RoomAvatarInfoBean

/**
 * A user's card with their room and relation.
 */
class RoomAvatarInfoCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<RoomAvatarInfoBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<RoomAvatarInfoBean>?, target: BaseView?) {
        // Each screen receives the whole envelope, and its data may be null.
        when (target) {
            is ChatSettingActivity -> target.bindRoomInfo(item)
            is P2PMessageActivity -> target.onRoomInfoLoaded(item)
        }
    }
}
