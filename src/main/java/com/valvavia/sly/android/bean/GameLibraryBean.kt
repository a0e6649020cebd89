/*
 * A page of library games: rows in data and the full count in total, both nullable.
 */
package com.valvavia.sly.android.bean

data class GameLibraryBean(
    var data: MutableList<DataBean>? = null,
    var total: Int? = null
) {
    data class DataBean(
        var id: Long = 0,
        var name: String? = null,
        var logo: String? = null,
        var associated_type: Int? = null
    )
}
