/*
 * An id and name pair, also used for GameDetailBean.versions entries.
 */
package com.valvavia.sly.android.bean

data class Category(
    var id: Int = 0,
    var name: String? = null
)
