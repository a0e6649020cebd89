/*
 * Passes the party game list to the chat party game panel, which also takes the levels, and
 * ignores any other target.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.game.PartyGameListBean
import com.valvavia.sly.android.view.ChatPartyGamePanelView

class PartyGameListCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<PartyGameListBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<PartyGameListBean>?, target: BaseView?) {
        when (target) {
            is ChatPartyGamePanelView -> target.updateGameList(item)
        }
    }
}
