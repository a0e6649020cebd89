/*
 * A page of gift wall items, each holding a gift's image, its name and its count in total.
 */
package com.valvavia.sly.android.bean

data class GiftWallBean(
    var data: MutableList<GiftWallItem>? = null,
    var total: Int? = null
) {
    data class GiftWallItem(
        var gift_image: String? = null,
        var gift_name: String? = null,
        var total: Int = 0
    )
}
