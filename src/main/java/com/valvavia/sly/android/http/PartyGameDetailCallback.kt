/*
 * Sends a party game's detail either to an activity, with the game id and request code kept from
 * the request, or to the resource-loading view, which gets only the response.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.SlyActivity
import com.valvavia.sly.android.bean.game.PartyGameDetailBean
import com.valvavia.sly.android.view.PartyGameResLoadView

/**
 * A party game's detail.
 */
class PartyGameDetailCallback(view: BaseView?, private val type: Int, private val gameId: String) :
    ResponseCallback<ResponseItem<PartyGameDetailBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<PartyGameDetailBean>?, target: BaseView?) {
        when (target) {
            is SlyActivity -> target.handlePartyGameDetail(item, gameId, type)
            is PartyGameResLoadView -> target.onGameDetailLoaded(item)
        }
    }
}
