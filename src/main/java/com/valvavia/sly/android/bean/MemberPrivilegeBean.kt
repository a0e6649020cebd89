package com.valvavia.sly.android.bean

/**
 * One privilege of the membership: its id and name, and whether the account has it (enabled).
 */
data class MemberPrivilegeBean(
    var id: Long? = null,
    var name: String? = null,
    var enabled: Boolean? = null
)
