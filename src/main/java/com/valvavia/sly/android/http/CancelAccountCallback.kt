/*
 * Routes the account cancellation answer to whichever of the two cancellation screens made the
 * request.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.CancelAccountActivity
import com.valvavia.sly.android.activity.MineAccountLoguotActivity

class CancelAccountCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // Both screens take the same onLogoutSuccess call; any other target is ignored.
        when (target) {
            is CancelAccountActivity -> target.onLogoutSuccess(item)
            is MineAccountLoguotActivity -> target.onLogoutSuccess(item)
        }
    }
}
