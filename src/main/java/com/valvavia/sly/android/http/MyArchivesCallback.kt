package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.game.LastArchiveBean
import com.valvavia.sly.android.fragment.GdArchiveFragment

/**
 * The user's own archives of a game, for the archive list.
 */
class MyArchivesCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<List<LastArchiveBean.UserArchive>>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<List<LastArchiveBean.UserArchive>>?, target: BaseView?) {
        if (target is GdArchiveFragment) {
            target.onMyArchivesLoaded(item)
        }
    }
}
