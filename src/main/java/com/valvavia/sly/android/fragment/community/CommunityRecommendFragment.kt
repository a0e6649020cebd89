/*
 * Requests the community banner section's images once, from initData, and shows the first one in
 * the banner view. With no image the banner is hidden.
 */
package com.valvavia.sly.android.fragment.community

import android.view.View
import android.widget.ImageView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.fragment.BaseFragment
import com.valvavia.sly.android.http.HttpUtil
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil

/**
 * 社区推荐: the community's recommended page with its banner (section XW_community_banner); a tap
 * on the banner opens its target.
 */
class CommunityRecommendFragment : BaseFragment() {

    override fun getLayoutId(): Int {
        return R.layout.games_list_screen
    }

    override fun initData() {
        HttpUtil.requestSectionImage(this, SECTION_KEY)
    }

    fun onSectionImageLoaded(item: ResponseItem<SectionImageBean>?, sectionKey: String?) {
        val banner = view?.findViewById<ImageView>(R.id.games_banner) ?: return
        val image = item?.data?.images?.firstOrNull()
        // Only the first image is used. A missing reply, data or list hides the banner the same
        // way.
        if (image == null) {
            banner.visibility = View.GONE
            return
        }
        banner.visibility = View.VISIBLE
        GlideImageLoader.getInstance().loadImage(context, image.image, banner)
        banner.setOnClickListener {
            // A target type that is missing or not a number is passed as null.
            AppUtil.jumpToTarget(activity, image.target_type?.toIntOrNull(), image.title, image.target_value, sectionKey)
        }
    }

    companion object {
        const val SECTION_KEY = "XW_community_banner"
    }
}
