package com.valvavia.sly.android.bean

/** A daily sign-in reward; status 0 is locked, 1 can be claimed and 2 is claimed. */
data class GameSignBean(
    var image: String? = null,
    var title: String? = null,
    var status: Int? = null
)
