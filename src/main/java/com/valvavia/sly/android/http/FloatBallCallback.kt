package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.GameFloatBean
import com.valvavia.sly.android.common.GameFloatBallManager

/**
 * The account's game and room state for the float balls.
 */
class FloatBallCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<GameFloatBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<GameFloatBean>?, target: BaseView?) {
        when (target) {
            is GameFloatBallManager -> target.onFloatBallLoaded(item)
        }
    }
}
