/*
 * Lists recommended games page by page in the hot game row layout: picture, name, tags and one
 * line of info.
 */
package com.valvavia.sly.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.common.GlideImageLoader

class ThreeARecommendAdapter :
    BaseQuickAdapter<SectionGameBean.Game, BaseViewHolder>(R.layout.item_hot_game_view), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: SectionGameBean.Game) {
        // The image field is used unless it is null, then the logo; a layout without item_img
        // hands null to the loader.
        GlideImageLoader.getInstance().loadImage(context, item.image ?: item.logo, holder.getViewOrNull<ImageView>(R.id.item_img))
        holder.setText(R.id.item_name, item.name)
        // Tags arrive joined by commas, so "a,b" shows as "a | b"; null tags pass through as null
        // text.
        holder.setText(R.id.item_tag, item.tags?.replace(",", " | "))
        holder.setText(R.id.item_info, item.info)
    }
}
