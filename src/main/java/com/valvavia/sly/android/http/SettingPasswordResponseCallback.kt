package com.valvavia.sly.android.http

import com.google.gson.k_2
import com.valvavia.sly.android.activity.YmSettingPasswordActivity
import mvp.BaseView

class SettingPasswordResponseCallback(baseView: BaseView, position: Int) : ResponseCallback<ResponseItem<k_2>>(baseView, position) {


    /**
     * Requires a YmSettingPasswordActivity view; the response body is ignored, only success is
     * reported.
     */
    override fun onSuccess(responseItem: ResponseItem<k_2>?, baseView: BaseView?) {
        (baseView as YmSettingPasswordActivity).onSetPasswordSuccess()
    }
}
