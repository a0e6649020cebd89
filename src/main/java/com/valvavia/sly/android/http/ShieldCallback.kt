/*
 * Tells chat settings that shielding was added or removed.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.ChatSettingActivity

/**
 * A user's messages were shielded (add) or unshielded.
 */
class ShieldCallback(view: BaseView?, type: Int, private val add: Boolean) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // The constructor's flag picks the call, and the answer's content is not read.
        when (target) {
            is ChatSettingActivity -> if (add) target.onShieldAdded() else target.onShieldRemoved()
        }
    }
}
