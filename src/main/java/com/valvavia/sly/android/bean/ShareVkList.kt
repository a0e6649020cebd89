package com.valvavia.sly.android.bean

data class ShareVkList(
    var rows: List<Row>? = null,
    var totalRows: Int? = null
) {
    data class Row(
        var snapshot: String? = null
    )
}
