/*
 * Passes a partner-site token answer to BridgeWebViewActivity through updateToken.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.BridgeWebViewActivity

/**
 * A partner site's login token.
 */
class AuthorizeTokenCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // Targets of any other type are ignored.
        when (target) {
            is BridgeWebViewActivity -> target.updateToken(item)
        }
    }
}
