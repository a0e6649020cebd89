/*
 * Binds each page of a Banner carousel through the library's image holder, so each page is a
 * single ImageView filled from one game or activity.
 */
package com.valvavia.sly.android.adapter

import android.widget.ImageView
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.RecommendHybridBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.youth.banner.adapter.BannerImageAdapter
import com.youth.banner.holder.BannerImageHolder

/**
 * The pages of the game index banner: a game shows its cover image, an activity its picture.
 */
class GameBannerAdapter(data: MutableList<RecommendHybridBean.HybridsBean>) :
    BannerImageAdapter<RecommendHybridBean.HybridsBean>(data) {

    override fun onBindView(holder: BannerImageHolder, data: RecommendHybridBean.HybridsBean, position: Int, size: Int) {
        // CENTER_CROP fills the whole page and trims whatever overflows, so no bars are left
        // around the picture.
        holder.imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        // The image field is used unless it is null, then the logo; the game card drawable goes to
        // the loader as placeholder.
        GlideImageLoader.getInstance().loadImage(
            holder.itemView.context, data.image ?: data.logo, holder.imageView,
            placeholder = R.drawable.ic_game_card_placeholder
        )
    }
}
