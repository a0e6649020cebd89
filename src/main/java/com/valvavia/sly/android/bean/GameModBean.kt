/*
 * A page of mods: total count and rows, each with id, name, icon and info.
 */
package com.valvavia.sly.android.bean

data class GameModBean(
    var total: Int? = null,
    var rows: List<Mod>? = null
) {
    data class Mod(
        var id: Int = 0,
        var name: String? = null,
        var icon: String? = null,
        var info: String? = null
    )
}
