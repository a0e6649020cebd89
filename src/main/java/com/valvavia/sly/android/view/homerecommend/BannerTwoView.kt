/*
 * Shows the first two images of a section in a two-column grid, hiding the card when there are
 * none. setSectionKey stores the key and starts the request, and bindSections takes the result.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem

/**
 * 每日推荐: two pictures of a section side by side; a tap opens the picture's target.
 */
class BannerTwoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs) {

    private var sectionKey = ""
    /**
     * The adapter reads the key through a lambda, so it sees the key set later by setSectionKey
     * rather than the empty starting value.
     */
    private val adapter = sectionAdapter({ sectionKey }, R.layout.item_home_banner_half)

    init {
        useGrid(2)
        listView.adapter = adapter
    }

    fun setSectionKey(sectionKey: String) {
        this.sectionKey = sectionKey
        HttpUtil.requestSectionImage(this, sectionKey)
    }

    fun bindSections(item: ResponseItem<SectionImageBean>?, sectionKey: String?) {
        // At most two images are kept, one for each grid column.
        val images = item?.data?.images?.take(2)
        adapter.setList(images)
        showWhen(!images.isNullOrEmpty())
    }
}
