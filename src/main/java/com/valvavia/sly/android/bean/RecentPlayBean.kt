/*
 * A list of recently played games, each entry carrying its id, associated_type, an available flag,
 * its name and its logo.
 */
package com.valvavia.sly.android.bean

data class RecentPlayBean(
    var data: MutableList<DataBean>? = null
) {
    data class DataBean(
        var id: Long = 0,
        var associated_type: Int? = null,
        var available: Boolean = false,
        var name: String? = null,
        var logo: String? = null
    )
}
