package com.valvavia.sly.android.bean.outfit

/** An outfit: its name and picture; used is true for the one the user wears. */
data class DressNewBean(
    var id: Long = 0,
    var name: String? = null,
    var image: String? = null,
    var used: Boolean = false
)
