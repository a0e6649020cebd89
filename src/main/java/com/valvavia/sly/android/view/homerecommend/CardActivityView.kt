/*
 * Lists every image of a section as wide cards in a horizontal row, hiding the card when the
 * section is empty. setSectionKey stores the key and requests the images, and setSectionData takes
 * the result.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem

/**
 * 活动卡片: the current activities of a section as wide cards in a row; a tap opens the activity.
 */
class CardActivityView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs) {

    private var sectionKey = ""
    /**
     * The lambda lets taps use the key stored by setSectionKey, which is set after the adapter is
     * made.
     */
    private val adapter = sectionAdapter({ sectionKey }, R.layout.item_home_card_wide)

    init {
        useHorizontalList()
        listView.adapter = adapter
    }

    fun setSectionKey(sectionKey: String) {
        this.sectionKey = sectionKey
        HttpUtil.requestSectionImage(this, sectionKey)
    }

    fun setSectionData(item: ResponseItem<SectionImageBean>?, sectionKey: String?) {
        // All images are listed without a cap, unlike the two-picture and eight-game cards.
        adapter.setList(item?.data?.images)
        showWhen(!item?.data?.images.isNullOrEmpty())
    }
}
