/*
 * Delivers a game's MOD list to the MOD fragment only; a null answer is passed on as it is, so
 * onModsLoaded has to handle it.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.GameModBean
import com.valvavia.sly.android.fragment.game.GameModFragment

/**
 * A game's MODs, for the MOD list.
 */
class GameModsCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<GameModBean>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<GameModBean>?, target: BaseView?) {
        if (target is GameModFragment) {
            target.onModsLoaded(item)
        }
    }
}
