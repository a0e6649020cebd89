package com.valvavia.sly.android.adapter

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.ShareVkList

/**
 * The shared virtual-key layouts of a game, one a row with its name, author and uses; the row at
 * lastPosition (the first while it is null) is the selected one, whose preview the popup shows.
 */
class RecommendMoreVkAdapter(layoutResId: Int, data: MutableList<ShareVkList.Row>?) :
    BaseQuickAdapter<ShareVkList.Row, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    var lastPosition: Int? = null

    override fun convert(holder: BaseViewHolder, item: ShareVkList.Row) {
        holder.setText(R.id.vk_name_tv, item.name)
        holder.setText(R.id.vk_info_tv, (item.nickname ?: "") + "  " + item.useCount + "人使用")
        holder.itemView.isSelected = holder.bindingAdapterPosition - headerLayoutCount == (lastPosition ?: 0)
    }
}
