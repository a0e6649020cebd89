/*
 * Inflates a titled banner and starts hidden. It requests a section's images through HttpUtil with
 * itself as the BaseView. setSectionData makes it visible only for a non-empty list, and error or
 * empty data hides it. Each setSectionData call replaces the banner's adapter, indicator and tap
 * listener, and the listener opens the tapped picture's target from the top activity.
 */
package com.valvavia.sly.android.view.homerecommend

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import base.BaseView
import com.blankj.utilcode.util.ActivityUtils
import com.valvavia.sly.android.R
import com.valvavia.sly.android.adapter.TopBannerAdapter2
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil
import com.youth.banner.Banner
import com.youth.banner.indicator.CircleIndicator

/**
 * A titled banner of a section's pictures that pages by itself; a tap opens the picture's target.
 */
class BannerView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayout(context, attrs), BaseView {

    private val titleText: TextView
    private val banner: Banner<SectionImageBean.SectionBean, TopBannerAdapter2>

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.view_home_banner, this, true)
        titleText = findViewById(R.id.home_card_title)
        banner = findViewById(R.id.home_banner)
        // Kept hidden until a non-empty image list arrives, so an unloaded section takes no space.
        visibility = View.GONE
    }

    fun setTitle(title: String?) {
        titleText.text = title
        // A null or empty title hides the title line instead of leaving a blank gap.
        titleText.visibility = if (title.isNullOrEmpty()) View.GONE else View.VISIBLE
    }

    fun setSectionKey(sectionKey: String) {
        HttpUtil.requestSectionImage(this, sectionKey)
    }

    fun setSectionData(item: ResponseItem<SectionImageBean>?, sectionKey: String?) {
        val images = item?.data?.images
        if (images.isNullOrEmpty()) {
            visibility = View.GONE
            return
        }
        visibility = View.VISIBLE
        // The adapter gets its own mutable copy of the images.
        banner.setAdapter(TopBannerAdapter2(images.toMutableList()))
        banner.setIndicator(CircleIndicator(context))
        banner.setOnBannerListener { data, _ ->
            val bean = data as? SectionImageBean.SectionBean ?: return@setOnBannerListener
            ActivityUtils.getTopActivity()?.let {
                // A missing or non-numeric target_type becomes 0. When no activity is on top, the
                // tap does nothing.
                AppUtil.jumpToTarget(it, bean.target_type?.toIntOrNull() ?: 0, bean.title, bean.target_value, sectionKey)
            }
        }
    }

    override fun error(e: Throwable?, requestCode: Int) {
        visibility = View.GONE
    }
}
