package com.valvavia.sly.android.http

import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.YmSettingPasswordActivity
import base.BaseView

class SettingPasswordResponseCallback(baseView: BaseView, position: Int) : ResponseCallback<ResponseItem<JsonObject>>(baseView, position) {


    /**
     * Only a YmSettingPasswordActivity view is told; the response body is ignored, only success is
     * reported.
     */
    override fun onSuccess(responseItem: ResponseItem<JsonObject>?, baseView: BaseView?) {
        (baseView as? YmSettingPasswordActivity)?.onSetPasswordSuccess()
    }
}
