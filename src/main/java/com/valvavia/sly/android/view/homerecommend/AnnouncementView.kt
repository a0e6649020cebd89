/*
 * Requests the ANNOUNCEMENT section as soon as the view is built and lists at most MAX_NOTICES of
 * its images vertically. The answer comes back through RequestListener's onSectionImageLoaded,
 * which fills the adapter and hides the card when nothing arrives.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.fragment.RecommendFragmentV2
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.RequestListener

/**
 * 公告: the platform's notices, one line each; a tap opens the notice's target.
 */
class AnnouncementView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    HomeCardView(context, attrs), RequestListener {

    private val adapter = sectionAdapter({ RecommendFragmentV2.ANNOUNCEMENT }, R.layout.item_home_notice)

    init {
        useVerticalList()
        listView.adapter = adapter
        refresh()
    }

    fun refresh() {
        HttpUtil.requestSectionImage(this, RecommendFragmentV2.ANNOUNCEMENT)
    }

    override fun <T> onSectionImageLoaded(item: ResponseItem<T>?, type: Int) {
        // Data that is not a SectionImageBean gives null here, which clears the list and hides the
        // card.
        val notices = (item?.data as? SectionImageBean)?.images?.take(MAX_NOTICES)
        adapter.setList(notices)
        showWhen(!notices.isNullOrEmpty())
    }

    companion object {
        private const val MAX_NOTICES = 3
    }
}
