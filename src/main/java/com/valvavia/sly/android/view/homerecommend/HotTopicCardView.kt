package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import com.valvavia.sly.android.R

/**
 * 多话题卡片: up to four topics in a grid of two.
 */
class HotTopicCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TopicCardView(context, attrs, 4, R.layout.item_home_card_row) {

    init {
        useGrid(2)
    }
}
