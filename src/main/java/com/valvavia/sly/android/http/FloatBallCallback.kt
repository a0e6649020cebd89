package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.GameFloatBean
import com.valvavia.sly.android.common.GameFloatBallManager
import com.valvavia.sly.android.util.RequestListener

/**
 * The game and room state behind the float balls: GameFloatBallManager keeps it; another screen
 * gets it by code.
 */
class FloatBallCallback(view: BaseView, private val reqId: Int) :
    ResponseCallback<ResponseItem<GameFloatBean>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<GameFloatBean>?, target: BaseView?) {
        when (target) {
            is GameFloatBallManager -> target.onFloatBallLoaded(item)
            is RequestListener -> target.onResult(item, reqId)
        }
    }
}
