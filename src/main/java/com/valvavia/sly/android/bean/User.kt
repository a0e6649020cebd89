package com.valvavia.sly.android.bean

/** The signed-in account. balance and yoodo are decimal amounts sent as strings. */
data class User(
    var uid: Long = 0,
    var uc_uid: Long = 0,
    var display_name: String? = null,
    var avatar: String? = null,
    var cellphone: String? = null,
    var balance: String? = null,
    var yoodo: String? = null,
    var member_info: MemberInfo? = null,
    var fast_enter_expires_in: Long = 0
) {
    /** using lists the member types the account currently holds. */
    data class MemberInfo(
        var using: List<String>? = null
    )
}
