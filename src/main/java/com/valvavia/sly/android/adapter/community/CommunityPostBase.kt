package com.valvavia.sly.android.adapter.community

import android.app.Activity
import android.view.View
import android.widget.ImageView
import base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.bean.community.post.PostItemBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ResponseItem
import com.valvavia.sly.android.util.AppUtil

/**
 * The base of the community's post lists: the posts, with the community's section banner over
 * them as the list's header once it is loaded (a tap opens the banner's target).
 */
abstract class CommunityPostBase(layoutResId: Int) :
    BaseQuickAdapter<PostItemBean, BaseViewHolder>(layoutResId), BaseView {

    private var bannerView: ImageView? = null

    fun onSectionImageLoaded(item: ResponseItem<SectionImageBean>?) {
        val image = item?.data?.images?.firstOrNull()
        if (image == null) {
            bannerView?.visibility = View.GONE
            return
        }
        val banner = bannerView ?: ImageView(context).apply {
            adjustViewBounds = true
            bannerView = this
            addHeaderView(this)
        }
        banner.visibility = View.VISIBLE
        GlideImageLoader.getInstance().loadImage(context, image.image, banner)
        banner.setOnClickListener {
            AppUtil.jumpToTarget(context as? Activity, image.target_type?.toIntOrNull(), image.title, image.target_value)
        }
    }
}
