package com.valvavia.sly.android.http

import base.BaseView
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.bean.SignInfoBean

class SignInfoCallback(view: BaseView?, private val type: Int) :
    ResponseCallback<ResponseItem<SignInfoBean>>(view, type) {

    override fun onSuccess(item: ResponseItem<SignInfoBean>?, target: BaseView?) {
        when (target) {
            is MainActivity -> {
                target.showSignInPopup(item)
                // The daily answer moves the startup dialogs on (youth mode, then the notices).
                target.showMainDialog(type)
            }
        }
    }
}
