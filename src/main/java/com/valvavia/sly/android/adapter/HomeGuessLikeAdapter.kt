/*
 * Binds the games of a section to an icon and a name; no list goes to the constructor, so the rows
 * stay empty until data is set.
 */
package com.valvavia.sly.android.adapter

import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.SectionGameBean
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * "Guess you like" games: icon and name in a row that scrolls sideways.
 */
class HomeGuessLikeAdapter(layoutResId: Int) :
    BaseQuickAdapter<SectionGameBean.Game, BaseViewHolder>(layoutResId) {

    override fun convert(holder: BaseViewHolder, item: SectionGameBean.Game) {
        holder.getViewOrNull<ImageView>(R.id.item_img)?.let {
            // The logo is used unless it is null, then the image; a layout without either view
            // simply skips that field.
            GlideImageLoader.getInstance().loadImage(context, item.logo ?: item.image, it, placeholder = R.drawable.ic_game_card_placeholder)
        }
        holder.getViewOrNull<TextView>(R.id.item_name)?.text = item.name
    }
}
