/*
 * Binds a home game ranking to the game list view; getHomeGameRank uses the ranking's typeId as
 * the request code, so the code equals the typeId that was asked for.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.HomeRankListBean
import com.valvavia.sly.android.view.homerecommend.GameListView

class HomeGameRankCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<MutableList<HomeRankListBean>>>(view, type) {

    override fun onSuccess(item: ResponseItem<MutableList<HomeRankListBean>>?, target: BaseView?) {
        when (target) {
            is GameListView -> target.bindData(item)
        }
    }
}
