package com.valvavia.sly.android.http

import com.google.gson.k_2
import com.valvavia.sly.android.activity.BaseStartGameActivity
import base.BaseView
import base.BaseCallback

class StartGameItemCallback(val view: BaseView, val type: Int) :
    BaseCallback<ResponseItem<k_2>>(view, type) {
    /**
     * type is forwarded so the activity can tell which start-game request this result answers.
     */
    override fun onSuccess(item: ResponseItem<k_2>?, target: BaseView?) {
        if (target is BaseStartGameActivity) {
            target.onStartGameItemResult(item, type)
        }
    }
}
