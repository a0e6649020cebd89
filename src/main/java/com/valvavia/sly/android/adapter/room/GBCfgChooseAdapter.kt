package com.valvavia.sly.android.adapter.room

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.common.GlideImageLoader

/**
 * The games chosen for the group-black relay filter: logo and name, with a cross (iv_close) to
 * take one out.
 */
class GBCfgChooseAdapter(layoutResId: Int, data: MutableList<GameLibraryBean.DataBean>?) :
    BaseQuickAdapter<GameLibraryBean.DataBean, BaseViewHolder>(layoutResId, data) {

    override fun convert(holder: BaseViewHolder, item: GameLibraryBean.DataBean) {
        GlideImageLoader.getInstance().loadLogo(context, item.logo, holder.getView<ImageView>(R.id.iv_game_logo))
        holder.setText(R.id.tv_game_name, item.name)
    }
}
