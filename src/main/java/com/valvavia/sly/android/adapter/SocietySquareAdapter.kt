package com.valvavia.sly.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.society.SocietySquareItem
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * Societies as cards: the creator's avatar and name and the society's number. isHot marks the
 * cards of the hot list; showCreator shows the creator's name (else the society number alone).
 */
class SocietySquareAdapter(private val isHot: Boolean, private val showCreator: Boolean) :
    BaseQuickAdapter<SocietySquareItem, BaseViewHolder>(R.layout.item_society_square) {

    override fun convert(holder: BaseViewHolder, item: SocietySquareItem) {
        GlideImageLoader.getInstance().loadImage(
            context, item.avatar, holder.getView<ImageView>(R.id.iv_society_avatar), R.drawable.place_holder_avatar
        )
        holder.setText(R.id.tv_society_creator, item.displayName)
        holder.setGone(R.id.tv_society_creator, !showCreator)
        holder.setText(R.id.tv_society_no, context.getString(R.string.main_society_no, item.societyNo ?: ""))
        holder.setGone(R.id.iv_society_hot, !isHot)
    }
}
