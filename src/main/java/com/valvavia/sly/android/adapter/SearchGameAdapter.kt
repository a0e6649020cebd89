package com.valvavia.sly.android.adapter

import android.widget.ImageView
import base.BaseView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameDetailBean
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.common.GlideImageLoader
import com.valvavia.sly.android.http.ResponseItem

/**
 * The games a search found, one a row (logo and name). showPlay marks each row with a play hint.
 * A game's detail, once loaded for this list, refreshes the row of that game.
 */
class SearchGameAdapter(
    layoutResId: Int,
    data: MutableList<GameLibraryBean.DataBean>?,
    private val showPlay: Boolean
) : BaseQuickAdapter<GameLibraryBean.DataBean, BaseViewHolder>(layoutResId, data),
    LoadMoreModule, BaseView {

    override fun convert(holder: BaseViewHolder, item: GameLibraryBean.DataBean) {
        holder.getViewOrNull<ImageView>(R.id.game_logo_img)?.let {
            GlideImageLoader.getInstance().loadImage(context, item.logo, it)
        }
        holder.setText(R.id.name_tv, item.name)
        holder.setGone(R.id.play_tv, !showPlay)
    }

    fun onGameDetailLoaded(item: ResponseItem<GameDetailBean>?) {
        val detail = item?.data ?: return
        val position = data.indexOfFirst { it.id == detail.id }
        if (position < 0) {
            return
        }
        data[position].name = detail.name
        data[position].logo = detail.logo
        notifyItemChanged(position + headerLayoutCount)
    }
}
