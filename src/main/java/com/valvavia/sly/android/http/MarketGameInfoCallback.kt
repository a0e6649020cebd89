package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.bean.MarketGameInfoBean

/**
 * The market entry of a game, for its detail page while that page still shows the game asked
 * about.
 */
class MarketGameInfoCallback(view: BaseView, reqId: Int, private val gameId: Long) :
    ResponseCallback<ResponseItem<MarketGameInfoBean>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<MarketGameInfoBean>?, target: BaseView?) {
        if (target is GameDetailActivity && target.gameId == gameId) {
            target.onMarketGameInfo(item)
        }
    }
}
