package com.valvavia.sly.android.http

import base.BaseView
import com.blankj.utilcode.util.CacheMemoryStaticUtils
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.BridgeWebViewActivity
import com.valvavia.sly.android.activity.WebViewLandscapeActivity
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * What paying needs first (auth_type 1 or 2: a real-name check). An account asked for none counts
 * as verified from then on.
 */
class RealNameAuthTypeCallback(view: BaseView, private val reqId: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, reqId) {
    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        val authType = item?.data?.get("auth_type")?.takeIf { !it.isJsonNull }?.asInt
        if (authType != null) {
            SharedPreferenceUtil.realNameAuthStatus = authType != 1 && authType != 2
        }
        when (target) {
            // A shop payment waits for this answer under "pay_params".
            is BridgeWebViewActivity -> if (CacheMemoryStaticUtils.get<String>("pay_params") != null) {
                target.handleAuthOrPayResponse(item)
            } else {
                target.handleRealNameResponse(item)
            }
            is WebViewLandscapeActivity -> target.handleRealNameAuth(item)
            is RequestListener -> target.onResult(item, reqId)
        }
    }
}
