package com.valvavia.sly.android.http

import base.BaseView
import com.blankj.utilcode.util.CacheDoubleStaticUtils
import com.google.gson.JsonObject
import com.valvavia.sly.android.activity.MainActivity
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * The app's server config: a JSON object of config keys to values.
 */
class StartupConfigCallback(view: BaseView?, type: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        val config = item?.data ?: return
        // Every entry is kept by its key for the screens that read it (CacheDoubleStaticUtils), and the
        // settings that have their own place are saved there as well.
        for ((key, value) in config.entrySet()) {
            val text = if (value.isJsonPrimitive) value.asString else value.toString()
            CacheDoubleStaticUtils.put(key, text)
            when (key) {
                "white_host_list" -> SharedPreferenceUtil.whiteHostList = text
                "white_host_list_switch" -> SharedPreferenceUtil.whiteHostListSwitch = text == "1" || text == "true"
                "white_scheme_list" -> SharedPreferenceUtil.whiteSchemeList = text
                "third_market_config" -> SharedPreferenceUtil.thirdMarketConfig = text
                "android_union_config" -> SharedPreferenceUtil.androidUnionConfig = text
            }
        }
        when (target) {
            is MainActivity -> target.onStartupConfig()
        }
    }
}
