/*
 * Turns section images into banner pages. onCreateHolder builds a bare ImageView for each page,
 * and onBindView loads the section's image into it through GlideImageLoader, so the holder is
 * nothing but that view.
 */
package com.valvavia.sly.android.adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.youth.banner.adapter.BannerAdapter

class TopBannerAdapter(data: MutableList<SectionImageBean.SectionBean>) :
    BannerAdapter<SectionImageBean.SectionBean, TopBannerAdapter.ImageHolder>(data) {

    class ImageHolder(val imageView: ImageView) : RecyclerView.ViewHolder(imageView)

    /**
     * The page is built in code with no layout file, sized MATCH_PARENT both ways so it fills the
     * whole banner.
     */
    override fun onCreateHolder(parent: ViewGroup, viewType: Int): ImageHolder {
        val imageView = ImageView(parent.context)
        imageView.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        /**
         * CENTER_CROP fills the page without stretching and cuts off whatever part of the image
         * overflows.
         */
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        return ImageHolder(imageView)
    }

    override fun onBindView(holder: ImageHolder, data: SectionImageBean.SectionBean, position: Int, size: Int) {
        // position and size go unused, so each page depends only on its item.
        GlideImageLoader.getInstance().loadImage(holder.imageView.context, data.image, holder.imageView)
    }
}
