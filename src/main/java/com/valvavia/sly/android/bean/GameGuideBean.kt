package com.valvavia.sly.android.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

/**
 * A game guide group (with childData) or one of its rows; the row type picks the layout.
 */
data class GameGuideBean(
    var type: Int = 0,
    var title: String? = null,
    var childData: MutableList<GameGuideBean>? = null
) : MultiItemEntity {
    override val itemType: Int
        get() = type
}
