package com.valvavia.sly.android.http

import base.BaseView
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.valvavia.sly.android.util.RequestListener
import com.valvavia.sly.android.util.SharedPreferenceUtil

/**
 * A message notification setting was changed.
 */
class MessageNotifyUpdateCallback(view: BaseView?, private val type: Int, private val key: String, private val value: Int) :
    ResponseCallback<ResponseItem<JsonObject>>(view, type) {

    override fun onSuccess(item: ResponseItem<JsonObject>?, target: BaseView?) {
        // The kept settings take the new value too, so they agree with the server without asking again.
        val kept = SharedPreferenceUtil.newMessageNotify
        if (kept.isNotEmpty()) {
            try {
                val settings = JsonParser.parseString(kept).asJsonObject
                settings.addProperty(key, value)
                SharedPreferenceUtil.newMessageNotify = settings.toString()
            } catch (e: Exception) {
            }
        }
        when (target) {
            is RequestListener -> target.onResult(item, type)
        }
    }
}
