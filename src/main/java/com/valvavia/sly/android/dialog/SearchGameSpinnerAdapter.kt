package com.valvavia.sly.android.dialog

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameLibraryBean

/**
 * The names of the games a search found, as the rows of a drop-down.
 */
class SearchGameSpinnerAdapter(data: MutableList<GameLibraryBean.DataBean>?) :
    BaseQuickAdapter<GameLibraryBean.DataBean, BaseViewHolder>(R.layout.item_search_game_spinner, data) {

    override fun convert(holder: BaseViewHolder, item: GameLibraryBean.DataBean) {
        holder.setText(R.id.name_tv, item.name)
    }
}
