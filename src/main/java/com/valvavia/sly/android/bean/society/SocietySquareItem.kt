package com.valvavia.sly.android.bean.society

/** A society in the square; avatar and displayName are filled from its creator's profile. */
data class SocietySquareItem(
    var societyNo: String? = null,
    var createUser: Long? = null,
    var avatar: String? = null,
    var displayName: String? = null
)
