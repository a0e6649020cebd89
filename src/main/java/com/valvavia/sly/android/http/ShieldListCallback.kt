/*
 * Passes the shielded user id list to the main screen.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.bean.nimmessage.ShieldUidListBean

class ShieldListCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<ShieldUidListBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<ShieldUidListBean>?, target: BaseView?) {
        // Other targets are ignored.
        when (target) {
            is MainActivity -> target.updateShieldList(item)
        }
    }
}
