/*
 * Reports a changed privacy switch to the privacy screen that sent it, with the main page and its
 * sub page each using its own result handler.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.MinePrivacySettingActivity
import com.valvavia.sly.android.activity.MinePrivacySettingSubActivity

/**
 * A privacy switch was changed.
 */
class SetPrivacySwitchCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // The answer is not read here, so each page decides from the envelope itself.
        when (target) {
            is MinePrivacySettingActivity -> target.onSetPrivacySwitchResult(item)
            is MinePrivacySettingSubActivity -> target.onSetRecommendResult(item)
        }
    }
}
