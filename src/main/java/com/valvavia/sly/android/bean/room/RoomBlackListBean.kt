/*
 * A room's blacklist; each Rows entry is a user id and nickname.
 */
package com.valvavia.sly.android.bean.room

class RoomBlackListBean {
    data class Rows(
        var userId: Long = 0,
        var nickname: String? = null
    )
}
