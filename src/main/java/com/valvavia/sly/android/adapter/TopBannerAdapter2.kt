/*
 * Binds section images into holders that the library's BannerImageAdapter creates itself, so no
 * views are built here. Each bind sets the crop and loads the image.
 */
package com.valvavia.sly.android.adapter

import android.widget.ImageView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionImageBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * The pages of a home banner: each section image fills its page.
 */
class TopBannerAdapter2(data: MutableList<SectionImageBean.SectionBean>) :
    BannerImageAdapter<SectionImageBean.SectionBean>(data) {

    override fun onBindView(holder: BannerImageHolder, data: SectionImageBean.SectionBean, position: Int, size: Int) {
        // The scale type is set again on every bind because this adapter does not create the
        // holder's view.
        holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The game-card placeholder drawable is passed to the loader by name.
        GlideImageLoader.getInstance().loadImage(
            holder.itemView.context, data.image, holder.imageView, placeholder = R.drawable.ic_game_card_placeholder
        )
    }
}
