package com.valvavia.sly.android.bean

/**
 * A page of reservable new games; the screen also reuses it as one date group, with
 * reserveHeadTime as the group's date.
 */
data class NewGameReserveBean(
    var rows: MutableList<ReserveBean>? = null,
    var totalPage: Int? = null,
    var reserveHeadTime: String? = null
) {
    data class ReserveBean(
        var id: Long = 0,
        var reserveTime: String? = null,
        var name: String? = null,
        var logo: String? = null,
        var associated_type: Int = 0
    )
}
