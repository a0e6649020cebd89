/*
 * Two optional lists, near_exp_list and newest_list, kept as raw Gson JsonObject entries.
 */
package com.valvavia.sly.android.bean

import com.google.gson.JsonObject

data class CouponNoticeBean(
    var near_exp_list: MutableList<JsonObject>? = null,
    var newest_list: MutableList<JsonObject>? = null
)
