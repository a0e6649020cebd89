package com.valvavia.sly.android.bean

data class UserOrderBean(
    var data: MutableList<DataBean>? = null,
    var total: Int? = null
) {
    /** One order; itemable says it has a details page. */
    data class DataBean(
        var order_no: String? = null,
        var itemable: Boolean = false,
        var title: String? = null,
        var price: String? = null,
        var created_at: String? = null
    )
}
