package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.bean.game.OfficalBean
import com.valvavia.sly.android.fragment.GdArchiveFragment

/**
 * The official (trial) archives of a game, for the archive list.
 */
class OfficeArchivesCallback(view: BaseView, reqId: Int) :
    ResponseCallback<ResponseItem<List<OfficalBean>>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<List<OfficalBean>>?, target: BaseView?) {
        if (target is GdArchiveFragment) {
            target.onOfficalArchivesLoaded(item)
        }
    }
}
