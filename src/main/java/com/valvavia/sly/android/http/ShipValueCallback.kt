/*
 * Hands a relation value to the one-to-one chat, together with the request id.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.P2PMessageActivity
import com.valvavia.sly.android.bean.ShipValueBean

class ShipValueCallback(view: BaseView?, private val type: Int) :
    ResponseCallback<ResponseItem<ShipValueBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<ShipValueBean>?, target: BaseView?) {
        // The id lets the chat tell which of its requests this answers.
        when (target) {
            is P2PMessageActivity -> target.onShipValueLoaded(item, type)
        }
    }
}
