/*
 * Hands a game's shared key layouts to the popup.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.ShareVkList
import com.valvavia.sly.android.dialog.RecommendMoreKeyPopup

/**
 * Shared virtual key layouts of a game.
 */
class ShareVkCallback(view: BaseView?, type: Int, private val gameId: Long) :
    ResponseCallback<ResponseItem<ShareVkList>>(view, type) {

    override fun onSuccess(item: ResponseItem<ShareVkList>?, target: BaseView?) {
        // The game id from the constructor is passed along with the list.
        when (target) {
            is RecommendMoreKeyPopup -> target.bindVkList(item, gameId)
        }
    }
}
