/*
 * A TopicCardView limited to one topic, drawn with the full-width banner layout.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import com.valvavia.sly.android.R

/**
 * 单话题卡片: one topic on a wide card.
 */
class OneTopicCardView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    TopicCardView(context, attrs, 1, R.layout.item_home_banner_full) {

    init {
        // One item needs no grid, so a vertical list holds the single banner.
        useVerticalList()
    }
}
