/*
 * Room id, mode and avatar, the same shape as FloatWindowRoomInfo.
 */
package com.valvavia.sly.android.bean

data class MyRoomBean(
    var ddRid: String? = null,
    var mode: String? = null,
    var avatar: String? = null
)
