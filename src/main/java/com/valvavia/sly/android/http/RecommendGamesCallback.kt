package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.bean.GameLibraryBean

/**
 * Games like the one shown, for the game detail screen's recommend list.
 */
class RecommendGamesCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<List<GameLibraryBean.DataBean>>>(view, type) {

    override fun onSuccess(item: ResponseItem<List<GameLibraryBean.DataBean>>?, target: BaseView?) {
        when (target) {
            is GameDetailActivity -> target.onGameLibraryResponse(item)
        }
    }
}
