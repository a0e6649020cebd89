/*
 * A page of relay rooms plus totalRows. Each Rows item can be wrapped as a DetailPreview of item
 * type 3, and onlineNum defaults to 0.
 */
package com.valvavia.sly.android.bean

data class RoomRelayListBean(
    var rows: MutableList<Rows>? = null,
    var totalRows: Int? = null
) {
    data class Rows(
        var ddRid: String? = null,
        var roomName: String? = null,
        var cover: String? = null,
        var gameName: String? = null,
        var onlineNum: Int = 0
    )
}
