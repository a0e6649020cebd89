package com.valvavia.sly.android.util

import android.app.Activity
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.JsonParser
import com.valvavia.analytics.android.sdk.ValvaviaDataAPI
import org.json.JSONObject

/**
 * Reports user actions to the analytics service: a category (the page or area), an action, a
 * label and an optional value.
 */
object EventTracker {

    private const val TURNOVER_KEY_PREFIX = "mini_game_turnover_"

    fun trackClick(activity: Activity?, view: View?, category: String, label: String, value: String? = null) {
        ValvaviaDataAPI.sharedInstance().onEvent(activity ?: Utils.getApp(), view, category, "click", label, value)
    }

    fun trackEvent(activity: Activity?, view: View?, category: String, action: String, label: String?) {
        ValvaviaDataAPI.sharedInstance().onEvent(activity ?: Utils.getApp(), view, category, action, label ?: "", null)
    }

    /**
     * An event an H5 page reports: {"category", "action", "label", "value"}.
     */
    fun trackEvent(json: String) {
        try {
            val event = JsonParser.parseString(json).asJsonObject
            val value = event.get("value")?.takeIf { !it.isJsonNull }
            ValvaviaDataAPI.sharedInstance().onEvent(
                Utils.getApp(), null,
                event.get("category")?.asString ?: "",
                event.get("action")?.asString ?: "",
                event.get("label")?.asString ?: "",
                if (value == null) null else if (value.isJsonPrimitive) value.asString else value.toString()
            )
        } catch (e: Exception) {
            LogUtils.e("trackEvent: ${e.message}")
        }
    }

    fun trackEvent(json: JSONObject) {
        trackEvent(json.toString())
    }

    /**
     * Counts one more start of this mini game by this user and returns the count, which goes with
     * the start event.
     */
    fun getTurnover(gameId: Long): Int {
        val key = "$TURNOVER_KEY_PREFIX${AppUtil.currentUser?.uid}_$gameId"
        val sp = SPUtils.getInstance(SharedPreferenceUtil.SP_FILE_NAME)
        val turnover = sp.getInt(key, 0) + 1
        sp.put(key, turnover)
        return turnover
    }
}
