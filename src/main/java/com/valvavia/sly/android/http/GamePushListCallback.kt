/*
 * Routes the recommended mobile games to the recommend popup or the recommend view, which use
 * different handler names.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.GamePushBean
import com.valvavia.sly.android.dialog.RecommendMobileGamePopup
import com.valvavia.sly.android.view.RecommendMobileGameView

/**
 * Mobile games to recommend.
 */
class GamePushListCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<List<GamePushBean>>>(view, type) {

    /**
     * fetchGameList passes its type as the request code, the same value it sends as the type
     * parameter.
     */
    override fun onSuccess(item: ResponseItem<List<GamePushBean>>?, target: BaseView?) {
        when (target) {
            is RecommendMobileGamePopup -> target.requestGameListSuccess(item)
            is RecommendMobileGameView -> target.handleRecommendList(item)
        }
    }
}
