package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.BridgeWebViewActivity

/**
 * The game a Steam id names.
 */
class SteamGameCallback(view: BaseView?, private val type: Int, private val accountName: String? = null, private val accountPassword: String? = null) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // With an account, the game is for adding that account to the helper; without, it is started.
        when (target) {
            is BridgeWebViewActivity -> {
                if (accountName != null && accountPassword != null) {
                    target.handleAddAccountResponse(item, accountName, accountPassword, type)
                } else {
                    target.handleStartGameResponse(item, type)
                }
            }
        }
    }
}
