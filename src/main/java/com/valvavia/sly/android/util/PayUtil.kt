package com.valvavia.sly.android.util

import android.content.Context

object PayUtil {

    fun isAliPayInstalled(context: Context): Boolean {
        return AliPayUtil.isInstalled(context)
    }
}
