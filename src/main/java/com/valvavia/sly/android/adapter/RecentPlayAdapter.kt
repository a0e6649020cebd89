/*
 * Binds recently played games page by page, load-more footer included, showing a logo and name in
 * each cell.
 */
package com.valvavia.sly.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.RecentPlayBean
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * The games played lately, in a grid: logo and name; a game no longer available is dimmed.
 */
class RecentPlayAdapter(layoutResId: Int, data: MutableList<RecentPlayBean.DataBean>?) :
    BaseQuickAdapter<RecentPlayBean.DataBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: RecentPlayBean.DataBean) {
        val logo = holder.getView<ImageView>(R.id.game_logo_img)
        GlideImageLoader.getInstance().loadImage(context, item.logo, logo)
        // Alpha is set both ways because cells are recycled: otherwise an available game would
        // stay at 0.4 in a cell that a dimmed game used before.
        logo.alpha = if (item.available) 1f else 0.4f
        holder.setText(R.id.name_tv, item.name)
    }
}
