/*
 * Shows up to eight section images in a grid of four. setSectionKey stores the key on the adapter
 * and starts the section image request. onSectionsLoaded fills the grid and shows or hides the
 * card.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem

/**
 * The icon row of the recommend page: up to eight entries in a grid of four.
 */
class IconRecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs) {

    private val adapter = SectionGridAdapter(context).apply {
        setOnItemClickListener(ItemClickListener(this))
    }

    init {
        useGrid(4)
        listView.adapter = adapter
    }

    /**
     * The key goes to the adapter before the request starts, so the adapter has it before any
     * answer arrives.
     */
    fun setSectionKey(sectionKey: String) {
        adapter.sectionKey = sectionKey
        HttpUtil.requestSectionImage(this, sectionKey)
    }

    fun onSectionsLoaded(item: ResponseItem<SectionImageBean>?, sectionKey: String?) {
        // Only the first MAX_ICONS are kept. For example, 11 images show 8, and a null list clears
        // and hides the card.
        val icons = item?.data?.images?.take(MAX_ICONS)
        adapter.setList(icons)
        showWhen(!icons.isNullOrEmpty())
    }

    companion object {
        private const val MAX_ICONS = 8
    }
}
