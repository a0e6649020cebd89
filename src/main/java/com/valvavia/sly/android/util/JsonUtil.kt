/*
 * Turns a value into JSON text through GsonUtils.
 */
package com.valvavia.sly.android.util

import com.blankj.utilcode.util.GsonUtils

object JsonUtil {

    fun toJson(any: Any?): String {
        return GsonUtils.toJson(any)
    }
}
