package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.GameGuideActivity
import com.valvavia.sly.android.bean.GameGuideBean
import com.valvavia.sly.android.util.RequestListener

/**
 * The guide of a game, its groups of steps, for the guide page; another screen gets it by code.
 */
class GameGuideCallback(view: BaseView, private val reqId: Int) :
    ResponseCallback<ResponseItem<MutableList<GameGuideBean>>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<MutableList<GameGuideBean>>?, target: BaseView?) {
        when (target) {
            is GameGuideActivity -> target.onGuideLoaded(item)
            is RequestListener -> target.onResult(item, reqId)
        }
    }
}
