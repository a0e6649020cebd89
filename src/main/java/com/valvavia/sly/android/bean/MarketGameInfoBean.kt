/*
 * Holds a single nullable url string, null until set.
 */
package com.valvavia.sly.android.bean

data class MarketGameInfoBean(
    var url: String? = null
)
