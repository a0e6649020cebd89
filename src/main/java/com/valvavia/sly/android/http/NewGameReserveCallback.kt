/*
 * Passes the reservation data to the new-game reservation screen as it came, null included, and
 * ignores any other target.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.IndexNewGameReserveActivity
import com.valvavia.sly.android.bean.NewGameReserveBean

class NewGameReserveCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<NewGameReserveBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<NewGameReserveBean>?, target: BaseView?) {
        when (target) {
            is IndexNewGameReserveActivity -> target.showReserveData(item)
        }
    }
}
