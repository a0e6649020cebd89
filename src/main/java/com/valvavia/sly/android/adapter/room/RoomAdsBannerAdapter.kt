/*
 * Shows section ads as banner pages. Each page is a RoundedImageView built in code and wrapped in
 * the library's BannerImageHolder, and onBindView loads the section's image into it.
 */
package com.valvavia.sly.android.adapter.room

import android.view.ViewGroup
import android.widget.ImageView
import com.makeramen.roundedimageview.RoundedImageView
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.youth.banner.adapter.BannerAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * Ad images of a section as banner pages, with rounded corners.
 */
class RoomAdsBannerAdapter(data: List<SectionImageBean.SectionBean>) :
    BannerAdapter<SectionImageBean.SectionBean, BannerImageHolder>(data) {

    override fun onCreateHolder(parent: ViewGroup, viewType: Int): BannerImageHolder {
        val imageView = RoundedImageView(parent.context).apply {
            // Pages fill the banner both ways and crop the image to fit. The corner radius is read
            // from the st_dp_8 dimension each time a holder is created.
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            scaleType = ImageView.ScaleType.CENTER_CROP
            cornerRadius = parent.resources.getDimension(com.valvavia.sly.android.R.dimen.st_dp_8)
        }
        return BannerImageHolder(imageView)
    }

    override fun onBindView(holder: BannerImageHolder, data: SectionImageBean.SectionBean, position: Int, size: Int) {
        // Unlike the relay list, the load passes no placeholder, and it uses the image view's own
        // context.
        GlideImageLoader.getInstance().loadImage(holder.imageView.context, data.image, holder.imageView)
    }
}
