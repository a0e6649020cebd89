/*
 * Shows outfits in the games_item_row layout: the picture goes into the row icon, the name into
 * the title, and the description line serves only as the in-use mark.
 */
package com.valvavia.sly.android.adapter.outfit

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.outfit.DressNewBean
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * One outfit a row: its picture and name, "使用中" under the one worn.
 */
class OutfitAdapter : BaseQuickAdapter<DressNewBean, BaseViewHolder>(R.layout.games_item_row) {
    override fun convert(holder: BaseViewHolder, item: DressNewBean) {
        GlideImageLoader.getInstance().loadImage(context, item.image, holder.getView<ImageView>(R.id.games_row_icon))
        holder.setText(R.id.games_row_name, item.name)
        // An outfit that is not worn gets an empty string, which clears a mark left on a recycled
        // row.
        holder.setText(R.id.games_row_desc, if (item.used) "使用中" else "")
    }
}
