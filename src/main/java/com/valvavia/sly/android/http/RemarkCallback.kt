package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.ChatSettingActivity
import com.valvavia.sly.android.activity.P2PMessageActivity
import com.valvavia.sly.android.db.RemarkDBManager
import com.valvavia.sly.android.event.RefreshRemarkEvent
import org.greenrobot.eventbus.EventBus

/**
 * A remark name was saved; it is kept on this device too, where screens read it.
 */
class RemarkCallback(view: BaseView?, type: Int, private val userId: Long, private val remark: String) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        RemarkDBManager.getInstance()?.saveRemark(userId, remark)
        // The chat with this user shows the change.
        EventBus.getDefault().post(RefreshRemarkEvent(P2PMessageActivity::class.java))
        when (target) {
            is ChatSettingActivity -> target.setRemark(remark)
        }
    }
}
