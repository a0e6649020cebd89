/*
 * Stores the notification settings as JSON, then passes the response to the main screen or the
 * notification settings screen, whichever asked.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.blankj.utilcode.util.GsonUtils
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.activity.MineNewMessageNofity
import com.valvavia.sly.android.bean.NewMessageNotifyBean
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * The user's message notification settings.
 */
class NewMessageNotifyCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<NewMessageNotifyBean>>(view, type) {

    /**
     * The stored copy changes only when data is present, so a null answer leaves the earlier
     * settings in place.
     */
    override fun onSuccess(item: ResponseItem<NewMessageNotifyBean>?, target: BaseView?) {
        // Kept for the push checks, which read it whenever a message arrives.
        item?.data?.let { SharedPreferenceUtil.newMessageNotify = GsonUtils.toJson(it) }
        when (target) {
            is MainActivity -> target.applyNewMessageSettings(item)
            is MineNewMessageNofity -> target.applyNotifySettings(item)
        }
    }
}
