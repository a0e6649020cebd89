package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.bean.game.LastArchiveBean

/**
 * The archive a game was last played from, for the game's detail page.
 */
class LastArchiveCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<LastArchiveBean>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<LastArchiveBean>?, target: BaseView?) {
        if (target is GameDetailActivity) {
            target.bindLastArchive(item)
        }
    }
}
