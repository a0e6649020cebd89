package com.valvavia.sly.android.bean.society

/**
 * A society member's level (shown beside their name in the society's chat).
 */
data class SocietyMemberLevelBean(
    var uid: Long? = null,
    var level: Int? = null
)
