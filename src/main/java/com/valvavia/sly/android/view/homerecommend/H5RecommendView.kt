/*
 * Shows only the first image of a section as a full-width picture. setSectionKey stores the key
 * and requests the section, and the answer returns through RequestListener's onSectionImageLoaded.
 * The card is hidden when the answer holds no image.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener

/**
 * 一对一推荐: one recommended H5 game of a section as a single wide picture; a tap opens it.
 */
class H5RecommendView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs), RequestListener {

    private var sectionKey = ""
    /**
     * The key is read through a lambda when needed, so taps use the key set by setSectionKey.
     */
    private val adapter = sectionAdapter({ sectionKey }, R.layout.item_home_banner_full)

    init {
        useVerticalList()
        listView.adapter = adapter
    }

    fun setSectionKey(sectionKey: String) {
        this.sectionKey = sectionKey
        HttpUtil.requestSectionImage(this, sectionKey)
    }

    override fun <T> onSectionImageLoaded(item: ResponseItem<T>?, type: Int) {
        // Data that is not a SectionImageBean gives null and hides the card. Otherwise take(1)
        // keeps at most the first image.
        val first = (item?.data as? SectionImageBean)?.images?.take(1)
        adapter.setList(first)
        showWhen(!first.isNullOrEmpty())
    }
}
