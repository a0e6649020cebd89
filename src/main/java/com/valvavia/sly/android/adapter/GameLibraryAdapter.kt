package com.valvavia.sly.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * Games shown as icon and name, as in the related games of a game's detail page.
 */
class GameLibraryAdapter(layoutResId: Int, data: List<GameLibraryBean.DataBean>) :
    BaseQuickAdapter<GameLibraryBean.DataBean, BaseViewHolder>(layoutResId, data.toMutableList()) {

    override fun convert(holder: BaseViewHolder, item: GameLibraryBean.DataBean) {
        holder.setText(R.id.game_name, item.name)
        GlideImageLoader.getInstance().loadImage(context, item.logo, holder.getView<ImageView>(R.id.game_logo))
    }
}
