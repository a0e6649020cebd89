package com.valvavia.sly.android.bean

data class ShareVkList(
    var rows: List<Row>? = null,
    var totalRows: Int? = null
) {
    /** A shared virtual-key layout: its name, author, how many use it and its preview. */
    data class Row(
        var id: Long = 0,
        var name: String? = null,
        var nickname: String? = null,
        var useCount: Int = 0,
        var snapshot: String? = null
    )
}
