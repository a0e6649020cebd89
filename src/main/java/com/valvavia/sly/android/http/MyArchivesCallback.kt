package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.game.LastArchiveBean
import com.valvavia.sly.android.fragment.GdArchiveFragment
import com.valvavia.sly.android.util.RequestListener

/**
 * The user's own archives of a game, for the archive list; another asker gets them by code.
 */
class MyArchivesCallback(view: BaseView, private val reqId: Int) :
    ResponseCallback<ResponseItem<List<LastArchiveBean.UserArchive>>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<List<LastArchiveBean.UserArchive>>?, target: BaseView?) {
        when (target) {
            is GdArchiveFragment -> target.onMyArchivesLoaded(item)
            is RequestListener -> target.onResult(item, reqId)
        }
    }
}
