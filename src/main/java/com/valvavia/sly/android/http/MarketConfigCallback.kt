/*
 * Stores the market settings from the response, then hands the response to whichever of the two
 * pages asked, so a page reading the stored copy already sees the new value.
 */
package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.valvavia.sly.android.fragment.HomeFragment
import com.valvavia.sly.android.fragment.RecommendFragmentV2
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * The third-party market settings.
 */
class MarketConfigCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // The settings are kept first: both pages read them from there.
        item?.data?.let {
            val value = it.get("value")
            // A primitive "value" is stored as its string, anything else stores the whole data
            // object as JSON text: {"value":"on"} gives on, {"a":1} gives {"a":1}.
            SharedPreferenceUtil.thirdMarketConfig = if (value != null && value.isJsonPrimitive) value.asString else it.toString()
        }
        when (target) {
            is HomeFragment -> target.onSwitchConfigLoaded(item)
            is RecommendFragmentV2 -> target.applySwitchConfig(item)
        }
    }
}
