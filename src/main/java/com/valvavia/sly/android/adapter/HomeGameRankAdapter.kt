/*
 * Shows ranked games with a place counted from 1, taken from each row's adapter position.
 * Overriding the item count caps how many rows exist, while data still holds every entry.
 */
package com.valvavia.sly.android.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.HomeRankListBean
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * A game rank list: place, icon, name and one line of info. The first three places are marked;
 * showAll false keeps the list to its first five places.
 */
class HomeGameRankAdapter(
    layoutResId: Int,
    data: MutableList<HomeRankListBean>,
    private val showAll: Boolean
) : BaseQuickAdapter<HomeRankListBean, BaseViewHolder>(layoutResId, data) {

    /**
     * With showAll false the count itself is capped, so later rows are never created: 8 entries
     * give 5 rows, 3 entries give 3.
     */
    override fun getDefItemCount(): Int {
        val count = super.getDefItemCount()
        return if (showAll) count else minOf(count, TOP_COUNT)
    }

    override fun convert(holder: BaseViewHolder, item: HomeRankListBean) {
        // Header rows are taken off and one is added: with one header, adapter position 3 is place
        // 3.
        val place = holder.bindingAdapterPosition - headerLayoutCount + 1
        holder.getViewOrNull<TextView>(R.id.rank_num)?.apply {
            text = place.toString()
            // The selected state marks places 1 to 3 only; it is also set to false for every other
            // place, so a recycled row loses an earlier mark.
            isSelected = place <= MARKED_PLACES
        }
        holder.getViewOrNull<ImageView>(R.id.rank_img)?.let {
            GlideImageLoader.getInstance().loadImage(context, item.logo, it, placeholder = R.drawable.ic_game_card_placeholder)
        }
        holder.getViewOrNull<TextView>(R.id.rank_name)?.text = item.name
        holder.getViewOrNull<TextView>(R.id.rank_info)?.apply {
            text = item.info
            // A null or empty info line is GONE rather than blank, so it takes no space in the
            // row.
            visibility = if (item.info.isNullOrEmpty()) View.GONE else View.VISIBLE
        }
    }

    companion object {
        private const val TOP_COUNT = 5
        private const val MARKED_PLACES = 3
    }
}
