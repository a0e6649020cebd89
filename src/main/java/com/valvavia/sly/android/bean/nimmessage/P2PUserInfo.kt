package com.valvavia.sly.android.bean.nimmessage

/** The peer of a one-to-one chat. */
data class P2PUserInfo(
    var sly_userId: String = "",
    var nickname: String? = null,
    var avatar: String? = null,
    var status: Int? = null
)
