/*
 * Hands a game's statistics to the game video room view, which binds them; getGameStatistic sends
 * the request with code 0.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.GameStatisticBean
import com.valvavia.sly.android.view.homerecommend.GameVideoRoomView

class GameStatisticCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<GameStatisticBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<GameStatisticBean>?, target: BaseView?) {
        when (target) {
            is GameVideoRoomView -> target.bindStatistics(item)
        }
    }
}
