package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.bean.UserGamePlayTimeBean

/**
 * The play time the user holds for one game (exclusive time and day, night and friend passes),
 * for the game's detail page.
 */
class UserGamePlayTimeCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<UserGamePlayTimeBean>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<UserGamePlayTimeBean>?, target: BaseView?) {
        if (target is GameDetailActivity) {
            target.updatePlayTime(item)
        }
    }
}
