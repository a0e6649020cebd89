/*
 * Hands a game's reservation status to the game detail page.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.GameDetailActivity
import com.valvavia.sly.android.bean.ReserveStatusBean

/**
 * The type number is also the request id that start, end and error report to the view.
 */
class ReserveStatusCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<ReserveStatusBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<ReserveStatusBean>?, target: BaseView?) {
        // Runs after the view's end call for this id.
        when (target) {
            is GameDetailActivity -> target.onReserveStatusLoaded(item)
        }
    }
}
