package com.valvavia.sly.android.bean.society

/** A society medal; createTime is set once it is obtained, and status 1 is in use. */
data class Medal(
    var id: Long? = null,
    var name: String? = null,
    var logo: String? = null,
    var logoGrey: String? = null,
    var briefIntro: String? = null,
    var createTime: String? = null,
    var status: Int? = null
)
