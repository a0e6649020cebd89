package com.valvavia.sly.android.bean

/** ship below 0 means no friendship; shipVal is the friendship value. */
data class ShipValueBean(
    var ship: Int = 0,
    var shipVal: Int = 0,
    var userFriendshipId: Long? = null
)
