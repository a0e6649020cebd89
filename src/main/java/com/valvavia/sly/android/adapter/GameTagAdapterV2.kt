/*
 * Lists games by logo and name, page by page, with LoadMoreModule giving the adapter its load-more
 * footer.
 */
package com.valvavia.sly.android.adapter

import android.widget.ImageView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valvavia.sly.android.R
import com.valvavia.sly.android.bean.GameLibraryBean
import com.valvavia.sly.android.common.GlideImageLoader

class GameTagAdapterV2(layoutResId: Int, data: MutableList<GameLibraryBean.DataBean>?) :
    BaseQuickAdapter<GameLibraryBean.DataBean, BaseViewHolder>(layoutResId, data), LoadMoreModule {

    override fun convert(holder: BaseViewHolder, item: GameLibraryBean.DataBean) {
        // getViewOrNull lets a layout without item_img get through; loadLogo is then handed null
        // instead of a lookup throwing here.
        GlideImageLoader.getInstance().loadLogo(context, item.logo, holder.getViewOrNull<ImageView>(R.id.item_img))
        holder.setText(R.id.item_name, item.name)
    }
}
