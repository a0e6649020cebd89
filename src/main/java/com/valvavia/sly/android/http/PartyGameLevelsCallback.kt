/*
 * Passes the level list to the chat party game panel; a null response is passed on too, and any
 * other target is ignored.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.game.PartyGameLevelBean
import com.valvavia.sly.android.view.ChatPartyGamePanelView

/**
 * The levels a party game can be played at.
 */
class PartyGameLevelsCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<List<PartyGameLevelBean>>>(view, type) {

    override fun onSuccess(item: ResponseItem<List<PartyGameLevelBean>>?, target: BaseView?) {
        when (target) {
            is ChatPartyGamePanelView -> target.updatePartyGameLevels(item)
        }
    }
}
