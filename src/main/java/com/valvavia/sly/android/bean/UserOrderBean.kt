package com.valvavia.sly.android.bean

data class UserOrderBean(
    var data: MutableList<DataBean>? = null,
    var total: Int? = null
) {
    data class DataBean(
        var order_no: String? = null,
        var itemable: Boolean = false
    )
}
