package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.activity.P2PMessageActivity
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.bean.society.MySocietyBean

/**
 * The user's society; the request code says what it was asked for.
 */
class MySocietyCallback(view: BaseView?, private val type: Int) :
    ResponseCallback<ResponseItem<MySocietyBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<MySocietyBean>?, target: BaseView?) {
        // The main and chat screens are SlyActivity too, so they come first.
        when (target) {
            is MainActivity -> target.handleSocietyResult(item, type)
            is P2PMessageActivity -> {
                // 1 = share the society in the chat, 0 = open it from the chat.
                if (type == 1) target.sendSocietyInvite(item) else target.onSocietyClick(item)
            }
            is GameDetailActivity -> target.onSocietyInfo(item)
            is SlyActivity -> target.updateMySocietyAndAction(item, type)
        }
    }
}
